/*
 * Encrypts and decrypts byte arrays with the Corrected Block TEA (XXTEA) scheme. Bytes are packed
 * little-endian into 32-bit words, the words are mixed in place with a key of up to four words,
 * and the result is unpacked again. No length is stored, so input whose length is not a multiple
 * of 4 comes back zero-padded, and input of one word or less is returned without being encrypted.
 */
package com.Dalrarel.VATFunctions.license;

public final class TeaCipher {
    
    private static final int DELTA = -1640531527;  //0x9e3779b9

    private TeaCipher() {
    }

    static private int mx(int sum, int y, int z, int p, int e, int[] k) {
       
    	// In Java ^ binds more loosely than +, so the two halves are XORed after each is summed,
    	// and k[p & 3 ^ e] picks key word (p & 3) ^ e, always an index from 0 to 3.
    	return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + 
           (k[p & 3 ^ e] ^ z);
           
    }

    /**
     * encrypts a byte array with a key.
     * @param in - byte[] to encrypt
     * @param key - key to encrypt with
     * @return - encrypted byte array
     */
    public static byte[] encrypt(byte[] in, byte[] key) throws java.io.UnsupportedEncodingException {
       
    	if(in.length == 0) {
    		
            // An empty input is returned as the very same array; any other input yields a new
            // array.
            return in;
            
    	}
    	
        // Three input bytes, e.g., give one word, which encryptWords leaves as is, so the result
        // is the same three bytes plus a zero byte.
        return toByteArray(encryptWords(toIntArray(in, false), toIntArray(key, false)), false);
        
    }

    /**
     * decrypts a byte array with a key.
     * @param in - encrypted byte array
     * @param key - decryption key
     * @return - decrypted byte array
     */
    public static byte[] decrypt(byte[] in, byte[] key) throws java.io.UnsupportedEncodingException {
        
    	if(in.length == 0) {
    		
            return in;
            
    	}
    	
        return toByteArray(decryptWords(toIntArray(in, false), toIntArray(key, false)), false);
        
    }

    private static int[] encryptWords(int[] v, int k[]) {
    	
        int sum = 0;
        
        // n is the index of the last word; with a single word there is no neighbour to mix, so v
        // comes back unchanged.
        int n = v.length - 1;
        
        int z = v[n];
        
        int y = v[0];
        
        if(n < 1) {
        	
            return v;
            
        }
        
        // A key shorter than 16 bytes is zero-filled to four words; mx never reads past word 3, so
        // longer keys use only their first 16 bytes.
        if(k.length < 4) {
        	
            int[] key = new int[4];
            
            System.arraycopy(k, 0, key, 0, k.length);
            
            k = key;
            
        } 
        
        // The round count falls as the data grows: 2 words give 6 + 52/2 = 32 rounds and 10 words
        // give 6 + 52/10 = 11.
        for(int q = 6 + 52 / (n + 1); q-- > 0;) {
        	
            sum += DELTA;
            
            // Bits 2 and 3 of sum are combined with each word's position to pick the key word.
            int e = sum >>> 2 & 3;
            
            int p;
            
            for(p = 0; p < n; p++) {
            	
                y = v[p + 1];
                
                z = v[p] += TeaCipher.mx(sum, y, z, p, e, k);
            
            }
            
            y = v[0];
            
            z = v[n] += TeaCipher.mx(sum, y, z, p, e, k);
            
        }

        return v;
        
    }

    private static int[] decryptWords(int[] v, int k[]) {
    	
        int n = v.length - 1;
        
        if(n < 1) {
        	
            return v;
            
        }
        
        if(k.length < 4) {
        	
            int[] key = new int[4];
            
            System.arraycopy(k, 0, key, 0, k.length);
            
            k = key;
            
        } 
        
        int z = v[n];
        
        int y = v[0]; 
        
        // Starts from the sum that encryption ends with, wrapping in int; DELTA is odd, so no
        // smaller multiple wraps to zero and the loop runs exactly as many rounds as encryptWords.
        int sum = DELTA * (6 + 52 / (n + 1));
        
        while(sum != 0) {  
        	
            int e = sum >>> 2 & 3;
            
            int p;
            
            // Words are undone in reverse order, last to first, each using its already restored
            // neighbour, to mirror the forward pass.
            for(p = n; p > 0; p--) {
            	
                z = v[p - 1];
                
                y = v[p] -= TeaCipher.mx(sum, y, z, p, e, k);
            
            }
            
            z = v[n];
            
            y = v[0] -= TeaCipher.mx(sum, y, z, p, e, k);
            
            sum -= DELTA;
            
        }
        
        return v;
        
    }

    private static int[] toIntArray(byte[] barray, boolean includeLength) {
        
    	int[] iarray;
        
        // Rounds up to whole words, e.g. 5 bytes need 2 words.
        int count = ((barray.length & 3) == 0) ? barray.length >>> 2 : (barray.length >>> 2) + 1;

        if(includeLength) {
        	
            iarray = new int[count + 1];
            
            iarray[count] = barray.length;
            
         
        } 
        else {
            
        	iarray = new int[count];
            
        }
        
        int len4 = barray.length;
        
        for(int i = 0; i < len4; i++) {
        	
            // Byte i goes to word i/4 at bit offset 8*(i%4); masking with 0xff stops negative
            // bytes from sign-extending into the upper bits.
            iarray[i >>> 2] |= (0x000000ff & barray[i]) << ((i & 3) << 3);
            
        }
        
        return iarray;
        
    }

    private static byte[] toByteArray(int[] iarray, boolean includeLength) {
        
    	byte[] barray;
        
        int len = iarray.length << 2;
        
        if(includeLength) {
        	
            // Only used when a length word was appended; both callers here pass false, so the full
            // 4-bytes-per-word length is returned.
            int tail = iarray[iarray.length - 1];
            
            if(tail > len) {
            	
                return null;
                
            }
            
            len = tail;
            
        } 
        
        barray = new byte[len];
        
        for(int i = 0; i < len; i++) {
            
        	// Reverses the packing in toIntArray, taking byte i from word i/4 at bit offset
        	// 8*(i%4).
        	barray[i] = (byte)(iarray[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        
        }
        
        return barray;
        
    }

}
