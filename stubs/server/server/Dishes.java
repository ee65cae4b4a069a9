package server;

/** The backend stand-in's paths for dishes and their stock. */
class Dishes {

	private final Backend b;

	Dishes(Backend b) {
		this.b = b;
	}
}
