/*
 * Encrypts a short text with an RSA public key given as Base64 X.509 bytes and returns Base64
 * ciphertext, or null on any failure, including a null input or a malformed key.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密: 用服务器下发的公钥(Base64 编码的 X.509)加密登录/注册字段
 */
public class RSAUtils {

    /**
     * 功能描述:RSA/ECB/PKCS1Padding 公钥加密, 结果为 Base64 字符串; 失败时返回 null
     */
    public static String encryptBase64(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding caps the input at the key size in bytes minus 11, for example 117
            // bytes for a 1024-bit key, so longer UTF-8 input fails and yields null. Random
            // padding makes every result differ, even for the same text.
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on a single line with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
