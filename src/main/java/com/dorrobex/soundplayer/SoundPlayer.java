/*
 * Exposes SoundPool playback to script calls. playSound and play each build a fresh pool sized to
 * the number of distinct requested paths and load every path. Each sound then starts from the
 * pool's load-complete callback, using its own volume, priority, loop and rate options. Both
 * methods fill idMaps (path to sample id) and streamIds (path to stream id), and stopSound uses
 * streamIds to stop streams by path. A play call with at least one path releases the previous pool
 * and replaces both maps, so only sounds from the latest call can be stopped.
 */
package com.dorrobex.soundplayer;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundPlayer extends UZModule {

	private SoundPool mPool;
	/**
	 * Path to sample id returned by load, or -1 when the path matches none of the known prefixes.
	 */
	private Map<String, Integer> idMaps;
	/**
	 * Path to stream id returned by play, filled as each load completes; stopSound reads it.
	 */
	private Map<String, Integer> streamIds;

	public SoundPlayer(UZWebView webView) {
		super(webView);
	}

	public void jsmethod_playSound(UZModuleContext moduleContext) {
		try {
			// Keys are paths and values are option strings parsed as JSON once the sound loads,
			// e.g. {"/sdcard/a.mp3":"{\"loop\":-1}"}.
			final JSONObject paths = moduleContext.optJSONObject("paths");
			if(paths != null){
				Map<String, String> pathMaps = new HashMap<String, String>();
				Iterator<String> keys = paths.keys();    
			    while (keys.hasNext()) {    
			        String k = keys.next();    
			        String val = paths.getString(k);
			        pathMaps.put(k, val);
			    } 
			    // An empty paths object skips everything and leaves the previous pool and maps in
			    // place.
			    if(pathMaps!=null && pathMaps.size() > 0){
			    	idMaps = new HashMap<String, Integer>();
			    	streamIds = new HashMap<String, Integer>();
			    	SoundPool.Builder builder = new SoundPool.Builder();
			    	// One stream slot per path, so every sound from this call can play at the same
			    	// time.
			    	builder.setMaxStreams(pathMaps.size());
			    	if (mPool != null) {
			    		mPool.release();
			    	}
			    	mPool = builder.build();
			    	// each sound plays once its load completes
			    	mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			    		@Override
			    		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
			    			try {
			    				// Finds the path whose sample id matches the loaded one; a sample
			    				// id that matches no path plays nothing.
			    				Set<Entry<String, Integer>> idEntries = idMaps.entrySet();
			    				for (Entry<String, Integer> entry : idEntries) {
			    					if (entry.getValue() != sampleId) {
			    						continue;
			    					}
			    					String val = pathMaps.get(entry.getKey());
			    					JSONObject valObj = new JSONObject(val);
			    					// Missing options default to 0.8 volume on each side, priority
			    					// 0, no loop and rate 1. A non-numeric string makes
			    					// Float.parseFloat throw, and the catch below skips the
			    					// remaining entries.
			    					String leftVolume = valObj.optString("leftVolume", "0.8");
			    					String rightVolume = valObj.optString("rightVolume", "0.8");
			    					int priority = valObj.optInt("priority");
			    					int loop = valObj.optInt("loop", 0);
			    					String rate = valObj.optString("rate", "1");
			    					streamIds.put(entry.getKey(), pool.play(entry.getValue(), Float.parseFloat(leftVolume), 
			    							Float.parseFloat(rightVolume), priority, loop, Float.parseFloat(rate)));
			    				}
			    			} catch (Exception e) {
			    			}
			    		}
			    	});
			    	AssetManager am = context().getAssets();
			    	Set<Entry<String, String>> pathEntries = pathMaps.entrySet();
			    	for (Entry<String, String> entry : pathEntries) {
			    		int id = -1;
			    		String path = entry.getKey();
			    		String realPath = makeRealPath(path);
			    		if (realPath.startsWith("file:///android_asset/")) {
            				AssetFileDescriptor assetFileDescriptor = am.openFd(realPath.substring("file:///android_asset/".length()));
            				id = mPool.load(assetFileDescriptor, 1);
            				assetFileDescriptor.close();
            			}else if (realPath.startsWith("file:///")) {
            				String fileName = realPath.substring("file://".length());
            				File temp = new File(fileName);
            				if(!temp.exists()){
            					// A missing file shows a toast and gets no idMaps entry, so
            					// nothing plays or stops for it.
            					Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
            					continue;
            				}
            				id = mPool.load(fileName, 1);
            			}else if (realPath.startsWith("/")) {
            				File temp = new File(realPath);
            				if(!temp.exists()){
            					Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
            					continue;
            				}
            				id = mPool.load(realPath, 1);
            			}
			    		// Paths matching none of the three prefixes are still recorded, with id
			    		// -1.
			    		idMaps.put(path, id);
			    	}
			    }
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same pipeline as jsmethod_playSound, but paths is an array of objects, each carrying its own
	 * "path" plus options, e.g. [{"path":"/sdcard/a.mp3","rate":"1.5"}]. Each whole object's
	 * string serves as its options.
	 */
	public void jsmethod_play(UZModuleContext moduleContext) {
		try {
			final JSONArray paths = moduleContext.optJSONArray("paths");
			if(paths != null){
				Map<String, String> pathMaps = new HashMap<String, String>();
				for (int i = 0; i < paths.length(); i++) {
					JSONObject object = paths.optJSONObject(i);
					String key = object.optString("path");
					// Objects sharing a path collapse to one entry, and the later object's options
					// win. An element that is not an object makes optJSONObject return null, and
					// the call then ends silently in the catch.
					pathMaps.put(key, object.toString());
				}
			    if(pathMaps != null && pathMaps.size() > 0){
			    	idMaps = new HashMap<String, Integer>();
			    	streamIds = new HashMap<String, Integer>();
			    	SoundPool.Builder builder = new SoundPool.Builder();
			    	builder.setMaxStreams(pathMaps.size());
			    	if (mPool != null) {
			    		mPool.release();
			    	}
			    	mPool = builder.build();
			    	// each sound plays once its load completes
			    	mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			    		@Override
			    		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
			    			try {
			    				Set<Entry<String, Integer>> idEntries = idMaps.entrySet();
			    				String leftVolume,rightVolume,rate;
			    				int priority, loop;
			    				for (Entry<String, Integer> entry : idEntries) {
			    					if (entry.getValue() != sampleId) {
			    						continue;
			    					}
			    					String val = pathMaps.get(entry.getKey());
			    					JSONObject valObj = new JSONObject(val);
			    					leftVolume = valObj.optString("leftVolume", "0.8");
			    					rightVolume = valObj.optString("rightVolume", "0.8");
			    					priority = valObj.optInt("priority");
			    					loop = valObj.optInt("loop", 0);
			    					rate = valObj.optString("rate", "1");
			    					streamIds.put(entry.getKey(), pool.play(entry.getValue(), Float.parseFloat(leftVolume), 
			    							Float.parseFloat(rightVolume), priority, loop, Float.parseFloat(rate)));
			    				}
			    			} catch (Exception e) {
			    			}
			    		}
			    	});
			    	AssetManager am = context().getAssets();
			    	Set<Entry<String, String>> pathEntries = pathMaps.entrySet();
			    	for (Entry<String, String> entry : pathEntries) {
			    		int id = -1;
			    		String path = entry.getKey();
			    		String realPath = makeRealPath(path);
			    		if (realPath.startsWith("file:///android_asset/")) {
            				AssetFileDescriptor assetFileDescriptor = am.openFd(realPath.substring("file:///android_asset/".length()));
            				id = mPool.load(assetFileDescriptor, 1);
            				assetFileDescriptor.close();
            			}else if (realPath.startsWith("file:///")) {
            				String fileName = realPath.substring("file://".length());
            				File temp = new File(fileName);
            				if(!temp.exists()){
            					Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
            					continue;
            				}
            				id = mPool.load(fileName, 1);
            			}else if (realPath.startsWith("/")) {
            				File temp = new File(realPath);
            				if(!temp.exists()){
            					Toast.makeText(context(), "文件不存在", Toast.LENGTH_SHORT).show();
            					continue;
            				}
            				id = mPool.load(realPath, 1);
            			}
			    		idMaps.put(path, id);
			    	}
			    }
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Takes an array of path strings like those passed to the latest play call. Before any play
	 * call streamIds is null, so the exception is caught and nothing is stopped.
	 */
	public void jsmethod_stopSound(UZModuleContext moduleContext) {
		try {
			final JSONArray paths = moduleContext.optJSONArray("paths");
			if (paths != null && paths.length() > 0) {
				for (int i = 0; i < paths.length(); i++) {
					Integer streamId = streamIds.get(paths.getString(i));
					// Paths whose load is pending or failed have no stream id and are skipped.
					if (streamId != null) {
						mPool.stop(streamId);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
}
