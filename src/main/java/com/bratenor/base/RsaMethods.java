/*
 * Holds an RSA key pair, read from files or given directly, and converts data with it. encrypt
 * runs the cipher with the private key and decrypt with the public key, so data encrypted here is
 * recovered with the matching public key. Key files hold two serialized BigIntegers, the modulus
 * and then the exponent: saveToFile writes them and the two readers read them back in that order.
 * Each cipher call goes through doFinalByBlocks, which cuts input into cipher-sized chunks and
 * joins the results. String variants convert with the charset in m_keyEncoding, and the Base64
 * variants carry ciphertext as ASCII text.
 */
package com.bratenor.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class RsaMethods {
    protected static LogChannel LOG = BaseLogger.getLogger();
    private PublicKey m_pubKey;
    private PrivateKey m_privKey;
    /**
     * Charset name for converting plaintext strings to and from bytes. An unknown name makes
     * getBytes or the String constructor throw UnsupportedEncodingException, which is an
     * IOException.
     */
    public String m_keyEncoding;
    
    public RsaMethods(String publicKeyFullFilePath, String  privateKeyFullFilePath, String keyEncoding) throws IOException{
        m_keyEncoding = keyEncoding;
        // A null path leaves that key unset; encrypt needs the private key and decrypt needs the
        // public one.
        if(publicKeyFullFilePath != null)
            m_pubKey = readPublicKeyFromFile(publicKeyFullFilePath);
        if(privateKeyFullFilePath != null)
            m_privKey = readPrivateKeyFromFile(privateKeyFullFilePath);
        
    }
    
    public RsaMethods(PublicKey pubKey,  PrivateKey privKey,String keyEncoding){
        m_pubKey = pubKey;
        m_privKey = privKey;
        m_keyEncoding = keyEncoding;
    }

    /**
     * mkdir makes only the last directory level, and its result is ignored, so missing higher
     * directories are not created. The path must have a parent part: for a bare file name
     * getParent returns null and the File constructor throws NullPointerException.
     */
    private static void createFileDir(String fullFilePath) {
        File fileFullPath = new File(fullFilePath);    
        File fileDirsPath = new File(fileFullPath.getParent());        
        fileDirsPath.mkdir();
    }
    
    public static void GenerateKeys(String publicKeyFullFilePath, String  privateKeyFullFilePath, int keySize)
                                    throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(keySize);
        KeyPair kp = kpg.genKeyPair();
        Key publicKey = kp.getPublic();
        Key privateKey = kp.getPrivate();

        // KeyFactory turns the generated keys into specs so their modulus and exponents can be
        // stored as plain numbers. The private file thus holds only the modulus and private
        // exponent, which is all readPrivateKeyFromFile rebuilds the key from.
        KeyFactory fact = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec pub = fact.getKeySpec(publicKey,
                RSAPublicKeySpec.class);
        RSAPrivateKeySpec priv = fact.getKeySpec(privateKey,
                RSAPrivateKeySpec.class);

        createFileDir(publicKeyFullFilePath);
        LOG.i("Writing publick key");
        saveToFile(publicKeyFullFilePath, pub.getModulus(),
                pub.getPublicExponent());
        
        createFileDir(privateKeyFullFilePath);
        LOG.i("Writing private key");
        saveToFile(privateKeyFullFilePath, priv.getModulus(),
                priv.getPrivateExponent());

    }

    public static void saveToFile(String fileName, BigInteger mod,
            BigInteger exp) throws IOException {
        // The file is opened before the try, so a failure to open it surfaces as IOException,
        // while failures during writing are wrapped in RuntimeException.
        ObjectOutputStream oout = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(fileName)));
        try {
               
            LOG.i("mod=" + mod.toString());
            oout.writeObject(mod);
            // The exponent may be a private one, so its value is not logged
            LOG.i("exp written");
            oout.writeObject(exp);
        } catch (Exception e) {
            throw new RuntimeException("Unexpected error", e);
        } finally {
            // Closing flushes the buffered stream; without it the written objects may never reach
            // the file.
            oout.close();
        }
    }
   
    private PublicKey readPublicKeyFromFile(String keyFileName) throws IOException {
        BufferedInputStream bufd = new BufferedInputStream(new FileInputStream(keyFileName));
        ObjectInputStream oin = null;
        try{
            oin = new ObjectInputStream(new BufferedInputStream(bufd));
            // Reads must follow saveToFile's write order, modulus first. A wrong class, a short
            // file or a rejected key spec all surface as RuntimeException.
            BigInteger m  = (BigInteger) oin.readObject();         
            BigInteger e = (BigInteger) oin.readObject();            
            LOG.i("mod=" + m.toString());
            LOG.i("exp=" + e.toString());
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            return fact.generatePublic(keySpec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            if (oin != null)
                oin.close();           
        } 
        
    }
    
    private PrivateKey readPrivateKeyFromFile(String keyFileName) throws IOException {
        BufferedInputStream bufd = new BufferedInputStream(new FileInputStream(keyFileName));
        ObjectInputStream oin = null;
        try{
            oin = new ObjectInputStream(bufd);
            BigInteger m  = (BigInteger) oin.readObject();         
            BigInteger e = (BigInteger) oin.readObject();            
            LOG.i("mod=" + m.toString());
            // The private exponent is secret, so its value is not logged
            LOG.i("exp read");
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            return fact.generatePrivate(keySpec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            if (oin != null)
                oin.close();           
        } 
        
    }
    
    /*
    * Runs doFinal on the source split into cipher-sized blocks
    * @param source - data to process
    * @return concatenated results of all blocks
    */  
   private byte[] doFinalByBlocks(byte[] source, Cipher cpr) throws IllegalBlockSizeException, BadPaddingException {
       
       // Input is cut into ceil(length / blockSize) chunks, and each chunk goes to doFinal
       // separately. For 250 bytes and a block size of 117 that is three chunks of 117, 117 and 16
       // bytes. A block size of zero would make the division throw ArithmeticException, and empty
       // input yields an empty array.
       int blockSize =  cpr.getBlockSize() ;
       int blocksNum = source.length/blockSize;
       if(source.length%blockSize > 0)
           blocksNum++;
       
       ByteArrayBuffer resultBuf = new ByteArrayBuffer(source.length*4);
       for(int i=0; i<blocksNum; i++){
           int currBlockSize = blockSize;
           if(source.length - i*blockSize < blockSize)
               currBlockSize = source.length - i*blockSize;
           byte[] dataChunk = new byte[currBlockSize];
           System.arraycopy(source, i*blockSize, dataChunk, 0, currBlockSize);
           // doFinal resets the cipher to its initialized state, so one cipher serves every chunk.
           // Both directions slice input the same way, so decryption recovers data only if the
           // decrypt-mode block size equals the length of each encrypted chunk.
           byte[] newEnc = cpr.doFinal(dataChunk); 
           resultBuf.append(newEnc,0, newEnc.length);           
       }
       return resultBuf.toByteArray();
   }
   
   public byte[] encrypt(byte[] data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
                           InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
       // A new Cipher is made per call, so concurrent calls share no cipher state.
       Cipher cipher = Cipher.getInstance("RSA");
       cipher.init(Cipher.ENCRYPT_MODE, m_privKey);
       byte[] cipherData = doFinalByBlocks(data,cipher);
       return cipherData;
       
   }
   
   public byte[] encrypt(String data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
   InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
       // decryptToString must use the same charset to get this text back.
       byte[] dataBuff = data.getBytes(m_keyEncoding);
       return encrypt(dataBuff);
   }
   
   public String encryptToBase64String(String data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
   InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
       String resultStr;
       byte[] dataBuff = encrypt(data);
       // decryptBase64ToString reverses this step by taking the ASCII bytes of its input before
       // decoding.
       resultStr = new String(Base64.encode(dataBuff), "ASCII");
       return resultStr;
   }
   
   
   public byte[] decrypt(byte[] data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
                                           InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
       Cipher cipher = Cipher.getInstance("RSA");
       cipher.init(Cipher.DECRYPT_MODE, m_pubKey);
       byte[] uncipherData = doFinalByBlocks(data,cipher);
       return uncipherData;
   }
   
   public String decryptToString(byte[] data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
   InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
       byte[] uncipherData = decrypt(data);
       String resultStr = new String (uncipherData, m_keyEncoding);
       return resultStr;
   }
   
   public String decryptBase64ToString(String data) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
   InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

       byte[] decodedBuf = Base64.decode(data.getBytes("ASCII"));
       String decryptedData = decryptToString(decodedBuf);   
       return decryptedData;
   }
}
