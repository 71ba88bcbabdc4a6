/*
 * A process-wide singleton that fronts whichever IAssetManager was installed through setAssets. It
 * adds a file-list lookup, an existence check, a size query and a whole-file read on top of it.
 * Every method dereferences mAssets, so setAssets must run before any of them.
 */
package com.quadetia.engine.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ACPManager {
	public final static String TAG = ACPManager.class.getName();
    /**
     * Chunk size for the read loop in open, 102400 bytes (100 KiB); a larger file is read in
     * several passes.
     */
    public final static int MAX_BUFFER = 102400;
    
    private IAssetManager mAssets;
    public IAssetManager getAssetManager(){
    	return mAssets;
    }
    
    private ACPManager(){    	
    }   
    private static ACPManager mInst = new ACPManager();
    public static ACPManager getInstance(){
    	return mInst;
    }

    public void setAssets(IAssetManager assets) {
    	this.mAssets = assets;
    }
    
    /**
     * The filename argument is not used. The "list" asset holds a 4-byte big-endian count followed
     * by that many modified-UTF-8 strings, as DataInputStream reads them. If opening or parsing it
     * throws, the root listing from mAssets.list("") is tried instead.
     */
    public String[] getFileList(String filename){   		
		String[] files = null;		
		try {
			DataInputStream din = new DataInputStream(mAssets.open("list"));
			Log.i(TAG, "Use list file to get all files");
			int num = din.readInt();
			files = new String[num];
			for ( int i = 0; i < num; i++ ){
				files[i] = din.readUTF();
			}
			din.close();
			return files;			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				files = mAssets.list("");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}    		
		return files;    		
    }
	/**
	 * True only when the asset opens to a non-null stream, which is closed at once; an IOException
	 * counts as absent.
	 */
	public boolean hasFile(String filename){
		try {
			InputStream stream = mAssets.open(filename);
			if ( stream != null ) {
				stream.close();
				return true;
			}
		} catch (IOException e) {
		}
		return false;
	}
	/**
	 * Narrows the long size from the asset manager to int with a plain cast.
	 */
	public int getFileSize(String filename){		
		return (int)mAssets.getFileSize(filename);	
	}
	/**
	 * Reads the whole file into memory, however many reads it takes.
	 */
	public byte[] open(String filename) throws IOException{	    		
		InputStream stream = null;
		byte [] data = null;
		stream = mAssets.open(filename);
		if ( stream != null ) {
			// available() only sizes the initial buffer; the loop keeps reading until read returns
			// -1, so the result does not depend on available() being exact.
			int size = stream.available();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
			byte[] chunk = new byte[MAX_BUFFER];
			for (int n = stream.read(chunk); n != -1; n = stream.read(chunk)) {
				buffer.write(chunk, 0, n);
			}
			data = buffer.toByteArray();
			stream.close();
		}else {
			Log.e(TAG, "Can not read File: "+filename);
		}
		return data;
	}	
}
