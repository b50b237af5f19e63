/* Stand-in server (see StubServer): the endpoints of the Master part. */
package stubserver;

class MasterEndpoints {
    static void register() {
    }
}
