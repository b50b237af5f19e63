/* Stand-in server (see StubServer): the endpoints of the Share part. */
package stubserver;

class ShareEndpoints {
    static void register() {
    }
}
