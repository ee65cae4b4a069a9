package server;

/** The backend stand-in's paths for orders: lists, details, accept, reject, delivery, dishes to cook. */
class Orders {

	private final Backend b;

	Orders(Backend b) {
		this.b = b;
	}
}
