package server;

/** The backend stand-in's paths for revenue, withdrawal, bank cards, reviews. */
class Money {

	private final Backend b;

	Money(Backend b) {
		this.b = b;
	}
}
