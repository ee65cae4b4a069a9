package server;

/** The backend stand-in's paths for the home screen: figures, kitchen open and close, messages, app version. */
class Home {

	private final Backend b;

	Home(Backend b) {
		this.b = b;
	}
}
