/*
 * Builds a 120-cell bubble grid for a level from the text asset maps/my.map. loadMap reads the
 * line numbered by level, counting from 1, splits it on spaces and uses one token per cell. A
 * token starting with "1" becomes an adhering bubble, and any other token leaves its cell empty.
 * Every colour index found is added once to the level screen's pending colours. The same array is
 * refilled and returned on every call.
 */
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
	private BubbleRenderer renderer;
	private BubbleLevelScreen levelScreen;
	private BubbleImageTable textures;
	private Bubble[] cells;
	public MapLoader(BubbleRenderer renderer, BubbleLevelScreen levelScreen, BubbleImageTable textures){
		this.renderer = renderer;
		this.textures = textures;
		cells = new Bubble[120];
		this.levelScreen = levelScreen;
		random = new Random();
	}
	public Bubble[] loadMap(int level){
		// random colour offset applied to every bubble of the map
		int colorOffset = random.nextInt(8);
		AssetManager am = renderer.getAssets();
		try{
			InputStream is = am.open("maps/my.map");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s = "";
			// With level 0 no line is read, s stays empty, and every cell comes out empty.
			for(int i = 0; i < level; i++){
				s = br.readLine();
			}
			br.close();
			String[] tokens = s.split(" ");
			for(int i = 0; i < 120; i++){
				cells[i] = null;
				// Tokens past the 120th are ignored, and cells beyond the token count stay empty.
				if (i < tokens.length) {
					if(tokens[i].equals("0")){
						cells[i] = null;
					}
					else if(tokens[i].startsWith("1")){
						byte[] bytes = tokens[i].getBytes();
						Bubble bubble = new Bubble(renderer, levelScreen);
						// Subtracting 48, the character code of '0', turns the second character
						// into its digit. Example: "15" with offset 6 gives 11, which becomes 3
						// below.
						int color = bytes[1] - 48 + colorOffset;
						if (color >= 8) color -= 8;
						bubble.initAt(textures, color, BubblePhase.Adhesion, i);
						cells[i] = bubble;
						int colorIndex = bubble.getColorIndex();
						if ((!levelScreen.getPendingColors().contains(colorIndex)) && (colorIndex >= 0)) {
							levelScreen.getPendingColors().add(colorIndex);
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
