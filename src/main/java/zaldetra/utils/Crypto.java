/*
 * Encrypts and decrypts text with a symmetric cipher built by obtieneCipher: the base class uses
 * DESede keyed from an MD5 digest of llave, and the AES subclass overrides it to key AES directly
 * from llave's UTF-8 bytes. cifraString turns the text into UTF-8, encrypts it and Base64-encodes
 * the result, and descifraString undoes those steps in reverse order. cifrar and descifrar wrap
 * them, log, and return a default the caller supplies when an exception occurs. Each call builds a
 * new Cipher, so the fixed key string is the only state an instance keeps.
 */
package zaldetra.utils;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import juno.util.Base64;

public class Crypto
{
    private static final Crypto INSTANCE = new Crypto();
    /**
     * bytes and str both use this charset, so encryption and decryption agree on how text maps to
     * bytes.
     */
    final private static Charset CHARSET = Charset.forName("UTF-8");
    
    public final String llave;
    
    public Crypto(String llave)
    {
        this.llave = llave;
    }
    
    public Crypto()
    {
        this("CHANGE_ME_SECRET_KEY");
    }
    
    public static byte[] bytes(String text)
    {
        return text.getBytes(CHARSET);
    }
    
    public static String str(byte[] bytes)
    {
        return new String(bytes, CHARSET);
    }
    
    public Cipher obtieneCipher(boolean paraCifrar) throws Exception
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digestOfPassword = md.digest(bytes(llave));
        // MD5 yields 16 bytes, and copyOf pads with zeros to the 24 bytes DESede expects, so bytes
        // 16 to 23 of the key are zero.
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);

        Key key = new SecretKeySpec(keyBytes, "DESede");
        
        // No mode or padding is named, so the provider's default DESede transformation applies,
        // and the decrypting side must resolve to the same one.
        Cipher aes = Cipher.getInstance("DESede");
        if (paraCifrar) {
            aes.init(Cipher.ENCRYPT_MODE, key);
        } else {
            aes.init(Cipher.DECRYPT_MODE, key);
        }
        
        return aes;
    }
    
    public byte[] cifra(byte[] sinCifrar) throws Exception
    {
        final Cipher aes = this.obtieneCipher(true);
        // doFinal handles the whole input in one call, so the complete message has to be in
        // memory.
        final byte[] cifrado = aes.doFinal(sinCifrar);
        return cifrado;
    }
    
    public byte[] descifra(byte[] cifrado) throws Exception
    {
        final Cipher aes = this.obtieneCipher(false);
        final byte[] bytes = aes.doFinal(cifrado);
        return bytes;
    }
    
    public String cifraString(String sinCifrar) throws Exception
    {
        byte[] bytes  = bytes(sinCifrar);
        byte[] cifrado = cifra(bytes);
        return Base64.getEncoder().encodeToString(cifrado);
    }
    
    public String descifraString(String cifrado) throws Exception
    {
        // The input must be Base64 text from cifraString made with the same key and the same
        // cipher class.
        byte[] bytes = Base64.getDecoder().decode(cifrado);
        byte[] data = descifra(bytes);
        return str(data);
    }
    
    public static Crypto getInstance()
    {
        return INSTANCE;
    }
    
    public String cifrar(String sinCifrar, String defaultVal)
    {
        try
        {
            Log.d("Cifrar.cifrar");
            return cifraString(sinCifrar);
        }
        catch(Exception e)
        {
            Log.e(e);
        }
        // This is reached whenever encryption throws, including a null sinCifrar, which fails with
        // a NullPointerException inside bytes.
        return defaultVal;
    }
    
    public String descifrar(String cifrado, String defaultVal)
    {
        try
        {
            Log.d("Cifrar.descifrar");
            return descifraString(cifrado);
        }
        catch(Exception e)
        {
            Log.e(e);
        }
        // This is returned on any failure, including malformed Base64, so a caller that passes the
        // input as the default gets it back unchanged.
        return defaultVal;
    }
    
    public static class AES extends Crypto
    {
        public AES(String llave)
        {
            super(llave);
        }
        
        @SuppressWarnings("ConstantConditions")
        @Override
        public Cipher obtieneCipher(boolean paraCifrar) throws Exception
        {
            // AES accepts only 16-, 24- or 32-byte keys, so the UTF-8 length of llave must be one
            // of these or init throws; for example, 16 ASCII characters give AES-128.
            final byte[] keyBytes = bytes(llave);
            final Key key = new SecretKeySpec(keyBytes, "AES");
            final Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            if (paraCifrar) {
                aes.init(Cipher.ENCRYPT_MODE, key);
            } else {
                aes.init(Cipher.DECRYPT_MODE, key);
            }
            return aes;
        }
    }
    
    public static void main(String... args) throws Exception
    {
        String[] textos = new String[] {
            "00:00:5E:00:53:01,b,"
        };
        // The shared instance uses the key from the no-argument constructor.
        final Crypto crypto = Crypto.getInstance();
        for (String texto : textos)
        {
            // Passing the text as its own default means a failed step prints the input unchanged.
            texto = crypto.cifrar(texto, texto);
            System.out.println(texto);
            
            texto = crypto.descifrar(texto, texto);
            System.out.println(texto);
            System.out.println("--");
        }
    }
}
