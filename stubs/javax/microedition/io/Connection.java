/* Stand-in for the phone's javax.microedition.io (not the real library). */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {
    void close() throws IOException;
}
