package server;

/** The backend stand-in's paths for the owner's profile and the kitchen: create, update, submit. */
class Kitchens {

	private final Backend b;

	Kitchens(Backend b) {
		this.b = b;
	}
}
