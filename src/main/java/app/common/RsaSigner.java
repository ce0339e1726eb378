/*
 * Signs the UTF-8 bytes of a string with RSA and returns the signature as Base64. The private key
 * arrives as Base64 of PKCS#8 bytes, and the flag chooses SHA-256 or SHA-1. Any failure, such as a
 * malformed key or an unknown algorithm, is printed and null is returned.
 */
package app.common;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String content, String privateKey, boolean sha256) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(algorithmName(sha256));
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String algorithmName(boolean sha256) {
        return sha256 ? "SHA256WithRSA" : "SHA1WithRSA";
    }
}
