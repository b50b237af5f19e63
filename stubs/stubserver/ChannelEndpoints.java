/* Stand-in server (see StubServer): the endpoints of the Channel part. */
package stubserver;

class ChannelEndpoints {
    static void register() {
    }
}
