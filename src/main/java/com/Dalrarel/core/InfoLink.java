/*
 * Builds an external link URL from ordered parts read out of a parsed value set, and can open that
 * URL in the desktop browser. The constructor reads the flags, base path, fallback, suffix, part
 * list and named parameter sets. Each UrlPart resolves against this link's decoder context, its
 * scratch pad or the two selector pads. buildUrl joins the parts and, when FLAG_ENCRYPT is set,
 * replaces the query with its URL-encoded triple-DES ciphertext. resolveParam maps a decoder
 * option to a value through the parameter sets.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * External information link whose URL is assembled from its parts
 * at request time.
 */
public class InfoLink extends Frame2 {

    private static final int PART_LITERAL  = 0;
    private static final int PART_LINK_NAME = 1;
    private static final int PART_LINK_VALUE = 2;
    private static final int PART_CONTEXT = 3;
    private static final int PART_BINDING = 4;
    private static final int PART_UNUSED = 5;

    public static final int FLAG_VISIBLE = 1;
    public static final int FLAG_ENCRYPT = 2;
    public static final int FLAG_OPEN = 4;

    public int flags;
    public String basePath;
    public String fallback;
    public String suffix;
    public SPDecoder context = null;
    public ScratchPad primaryContext = null;
    public ScratchPad secondaryContext = null;

    private ArrayList<UrlPart> parts = new ArrayList<UrlPart>();

    /**
     * Keyed by set name, so a later set with the same name replaces the earlier one, as
     * Hashtable.put does.
     */
    private Hashtable<String, ParamSet> paramSets = new Hashtable<String, ParamSet>();

    public InfoLink(String base, String path) {
        basePath = base;
        suffix = path;
    }

    public InfoLink(
        ScratchPad frm,
        ScratchPad selector1,
        ScratchPad selector2,
        ValueSet vs
    ) {
        super(frm);
        primaryContext = selector1;
        secondaryContext = selector2;
        ValueSet fv;
        // Value set layout: 0 flags, 1 base path, 2 fallback, 3 suffix, 4 part array, 5
        // parameter-set array. Any other type in one of these slots throws ClassCastException.
        flags = ((IntValue)vs.values.get(0)).value;
        basePath = ((StringValue)vs.values.get(1)).value;
        // A lone underscore stands for an empty base path; the suffix gets the same rule below.
        if (basePath.compareTo("_") == 0) basePath = "";
        fallback = ((StringValue)vs.values.get(2)).value;
        suffix = ((StringValue)vs.values.get(3)).value;
        if (suffix.compareTo("_") == 0) suffix = "";

        ArrayValue av = (ArrayValue)vs.values.get(4);
        for (int i = 0; i < av.items.size(); ++i) {
            fv = (ValueSet)av.items.get(i);
            parts.add(new UrlPart(this, fv));
        }

        av = (ArrayValue)vs.values.get(5);
        for (int i = 0; i < av.items.size(); ++i) {
            fv = (ValueSet)av.items.get(i);
            ParamSet set = new ParamSet(fv);
            paramSets.put(set.name, set);
        }

        // Link-name and link-value parts look their entries up in this decoder; while it is null,
        // those parts resolve to empty strings.
        context = (SPDecoder)frm.getState(19);
    }
    
    // ───────────────────────────────────────────────────────────────────

    /**
     * URL built from the parts; the query is encrypted when FLAG_ENCRYPT is set.
     */
    public String buildUrl() {
        String url = "";
        // Parts are joined with no separator, e.g. parts "a/b?id=" and "42" give "a/b?id=42".
        for (int i = 0; i < parts.size(); ++i) url += parts.get(i).resolve();

        // Only a URL that has a query is encrypted; without a '?' the URL is returned as built,
        // even when FLAG_ENCRYPT is set.
        if ((flags & FLAG_ENCRYPT) > 0 && url.indexOf('?') != -1) {
            // The limit of 2 splits at the first '?' only, so "p?x=1?y" gives "p" and "x=1?y", and
            // any later '?' stays inside the encrypted query.
            String pa[] = url.split("\\?", 2);
            try {
                logger.log("Identifix Unencrypted URL", url);
                // The Base64 ciphertext can contain '+', '/' and '=', which URLEncoder escapes so
                // that the query keeps its value.
                url = pa[0] + "?" + URLEncoder.encode(encrypt(pa[1]), "UTF-8");
                logger.log("Identifix Encrypted URL", url);
            } catch (Exception e) {
                logger.log("Identifix URL", "Exception encrypting and encoding URL" + e.getMessage());
                // Any failure while encrypting or encoding yields an empty URL rather than the
                // plain one.
                url = "";
            }
        }

        return url;
    }

    // ───────────────────────────────────────────────────────────────────

    /**
     * Opens the built URL in the default browser.
     */
    public void openInBrowser() {
        try {
            // Desktop.getDesktop throws when desktop browsing is unsupported; that failure, a
            // malformed URI and a failed browse are all printed and swallowed.
            java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
            // Spaces are not valid in a URI
            String uri = buildUrl().replaceAll(" ", "%20");
            // Only spaces are escaped, so any other character that is invalid in a URI makes the
            // URI constructor throw, and the catch below handles it.
            desktop.browse(new java.net.URI(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ───────────────────────────────────────────────────────────────────

    /**
     * Value bound to a named parameter option.
     */
    public String resolveParam(OptionNode node) {
        // The option's type names the parameter set and its description names the entry key; a
        // miss at either step returns an empty string.
        ParamSet set = paramSets.get(node.type);
        if (set != null) {
            ParamEntry value = set.entries.get(node.description);
            if (value != null) return value.value;
        }
        return "";

    }

    public String encrypt(String url) throws UnsupportedEncodingException, 
            InvalidAlgorithmParameterException, InvalidKeyException, 
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
            NoSuchPaddingException { 

        Base64.Encoder encoder;

        // placeholder key and IV
        byte[] myk = new byte[24];

        byte[] biv = new byte[8];

        // DESede takes a 24-byte key; the 8-byte IV matches the cipher's 64-bit block, as CBC mode
        // requires.
        SecretKeySpec k = new SecretKeySpec(myk, "DESede"); 

        IvParameterSpec iv = new IvParameterSpec(biv); 

        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding"); 

        c.init(Cipher.ENCRYPT_MODE, k, iv); 

        // PKCS5 padding makes the ciphertext a multiple of 8 bytes, e.g. a 10-byte query encrypts
        // to 16 bytes and Base64-encodes to 24 characters.
        byte[] plainText = url.getBytes("utf-8"); 

        byte[] cipherText = c.doFinal(plainText); 

        encoder = Base64.getEncoder();

        return new String(encoder.encode(cipherText), "UTF-8");
    }
}
