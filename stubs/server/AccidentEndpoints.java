// Stand-in backend (see StubServer): the endpoints of this area.
package server;

class AccidentEndpoints {
	static void register(StubServer s) {
	}
}
