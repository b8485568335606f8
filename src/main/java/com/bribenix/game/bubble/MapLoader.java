package com.bribenix.game.bubble;

import android.content.res.AssetManager;

import com.bribenix.game.flight.Bubble;
import com.bribenix.game.flight.BubblePhase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public final class MapLoader {
	private Random random;
	private BubbleRenderer activity;
	private BubbleLevelScreen registry;
	private BubbleImageTable textures;
	private Bubble[] cells;
	public MapLoader(BubbleRenderer activity, BubbleLevelScreen registry, BubbleImageTable textures){
		this.activity = activity;
		this.textures = textures;
		// One 120-slot array is reused and returned by every loadMap call, so a later call
		// overwrites an earlier result.
		cells = new Bubble[120];
		this.registry = registry;
		random = new Random();
	}
	public Bubble[] loadMap(int level){
		// random colour offset applied to every bubble of the map
		int randNum = random.nextInt(8);
		AssetManager am = activity.getAssets();
		try{
			InputStream is = am.open("maps/my.map");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s = "";
			// Level 1 reads the first line. Past the end of the file, readLine returns null and
			// the split below throws, which the IOException handler does not catch.
			for(int i = 0; i < level; i++){
				s = br.readLine();
			}
			br.close();
			String[] tokens = s.split(" ");
			// Tokens beyond 120 are ignored. Slots without a token stay null.
			for(int i = 0; i < 120; i++){
				cells[i] = null;
				if (i < tokens.length) {
					if(tokens[i].equals("0")){
						cells[i] = null;
					}
					else if(tokens[i].startsWith("1")){
						byte[] bytes = tokens[i].getBytes();
						Bubble bubble = new Bubble(activity, registry);
						// The second character is a colour digit, shifted by the map-wide offset
						// and wrapped once. For example, digit 5 with offset 6 gives 11, which
						// becomes 3.
						int imgIndex = bytes[1] - 48 + randNum;
						if (imgIndex >= 8) imgIndex -= 8;
						bubble.initAt(textures, imgIndex, BubblePhase.Adhesion, i);
						cells[i] = bubble;
						int ImageIndex = bubble.getColorIndex();
						// Each colour the map uses is recorded once. Negative indexes are left
						// out.
						if ((!registry.getPendingColors().contains(ImageIndex)) && (ImageIndex >= 0)) {
							registry.getPendingColors().add(ImageIndex);
						}
					}
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return cells;
	}
};
