/*
 * Rebuilds one message from numbered pieces that arrive one scan at a time, each written as
 * index/count/length, a space, then a payload. Callers pass every scan to add until it returns
 * true, may poll getProgress for a ratio from 0 to 1, then call finish to join the pieces in index
 * order. If setCompressed(true) was called first, finish treats the joined text as Base64 of gzip
 * data and inflates it to the length named in the header.
 */
package com.iot.tech.afic.gifqr;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GIFQRAssembler {

    //flags for passenger devices if the QR version is sending compressed data
    //receiver devices will use this as a flag to decompress the assembled message
    private boolean compressed = false;
    private int originalLength;

    private String[] parts;
    private int acquired;

    public boolean add(String part) {

        if(part.equals("Unknown encoding"))
            return false;

        String[] all = part.split(" ");
        String[] address = all[0].split("[/]");

        try {
            // The first accepted piece fixes the piece count and the decompressed length for the
            // whole run, and later headers cannot change them. For "2/5/1200 abcd" this allocates
            // 5 slots and records 1200.
            if (this.parts == null) {
                int pieces_count = Integer.parseInt(address[1]);
                this.originalLength = Integer.parseInt(address[2]);
                this.parts = new String[pieces_count];
                acquired = 0;
                Log.d("GIFQR:ASSEMBLY", "Num of Parts: " + pieces_count);
            }

            int index = Integer.parseInt(address[0]);

            // A piece already held is skipped, so scanning the same frame again does not raise
            // acquired. An index outside 0..count-1, or a scan with no space, throws and is logged
            // by the catch below.
            if (parts[index] == null) {
                parts[index] = all[1];
                Log.d("GIFQR:ASSEMBLY", "Acquired: " + index);
                acquired++;
            }
        } catch (Exception e) {
            Log.d("GIFQR:ASSEMBLY", e.getMessage());
            Log.e("GIFQR:ASSEMBLY", "RAW: " + part);
            e.printStackTrace();
        }

        if(parts != null && acquired >= parts.length)
            return true;
        else
            return false;

    }

    public String finish() {

        if(this.compressed) {

            try {

                StringBuilder compressedString = new StringBuilder();
                for (String s : this.parts)
                    compressedString.append(s);

                // readFully needs the gzip stream to yield at least originalLength bytes; a
                // shorter stream throws EOFException, an IOException, and finish then returns
                // null.
                byte[] buffer = new byte[this.originalLength];
                ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(compressedString.toString(), Base64.DEFAULT));
                try (GZIPInputStream gzipInputStream = new GZIPInputStream(bis)) {
                    new DataInputStream(gzipInputStream).readFully(buffer);
                }
                Log.d("GIFQR:DECOMPRESSED", new String(buffer));

                return new String(buffer);

            } catch (IOException | IllegalArgumentException ex) {

                ex.printStackTrace();
                Log.e("GIFQR:DECOMPRESSION", String.valueOf(ex.getMessage()));

            }
            return null;

        }else{

            StringBuilder b = new StringBuilder();
            for(String p : this.parts)
                b.append(p);
            return b.toString();

        }

    }

    public float getProgress() {
        if(parts != null)
            return (float) acquired / parts.length;
        else
            return 0;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
