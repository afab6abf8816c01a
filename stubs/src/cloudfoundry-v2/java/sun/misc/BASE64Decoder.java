// Stand-in for the JDK 8 class (gone from later JDKs) the served Cloud Foundry client 1.1.3 reads the claims of a login
// token with when it asks for the cloud's info: base64 text to bytes.
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
  public byte[] decodeBuffer(String text) throws IOException {
    try {
      return Base64.getMimeDecoder().decode(text);
    }
    catch (IllegalArgumentException e) {
      throw new IOException(e);
    }
  }
}
