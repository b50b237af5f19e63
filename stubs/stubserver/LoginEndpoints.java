/* Stand-in server (see StubServer): the endpoints of the Login part. */
package stubserver;

class LoginEndpoints {
    static void register() {
    }
}
