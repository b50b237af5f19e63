/* Stand-in server (see StubServer): the endpoints of the SmallSdk part. */
package stubserver;

class SmallSdkEndpoints {
    static void register() {
    }
}
