/*
 * libGDX entry point that holds the game state behind a platform handler. The constructor
 * publishes itself in instance. create runs handler.init, reads the cover files and then calls
 * handler.laterInit, while render only clears the screen. Cover keeps its shop points and score
 * table as text files under Global.getRoot().
 */
package com.brivavan.soldierofglory;

import java.util.ArrayList;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.brivavan.engine.Global;

/** The game: what it keeps of the battle (mm) and of the cover screens (cover). */
public class WWIIDefenseMain implements ApplicationListener {
	/**
	 * The most recently constructed game; constructing a new one replaces it.
	 */
	public static WWIIDefenseMain instance;
	public final IWWIIDefenseHandler handler;
	public final Game game = new Game();

	public WWIIDefenseMain(IWWIIDefenseHandler handler) {
		this.handler = handler;
		instance = this;
	}

	public void create() {
		handler.init();
		// Reads files under Global.getRoot(), so the root has to be set before this point.
		game.cover.load();
		handler.laterInit();
	}

	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	public void resize(int width, int height) {}
	public void pause() {}
	public void resume() {}
	public void dispose() {}

	public static class Game {
		public final MapManager mm = new MapManager();
		public final Cover cover = new Cover();
	}

	/** The battle under way. */
	public static class MapManager {
		public int level, diff, score, money;
		public final WaveHandler handler = new WaveHandler();

		public void addMoney(int sum) {
			money += sum;
		}
	}

	public static class WaveHandler {
		public int wave;
	}

	/** The cover screens: the shop's points and the score table, kept under the game's folder. */
	public static class Cover {
		public static final int MAX_SCORES = 10;
		public int point, state;
		/** Best first: score, difficulty, round, level and name, tab separated. */
		public final ArrayList<String> scores = new ArrayList<String>();

		private static FileHandle file(String name) {
			return Gdx.files.external(Global.getRoot() + name);
		}

		public void load() {
			FileHandle shop = file("shop"), table = file("scores");
			// The shop file holds one decimal number; a missing file means 0, and other text makes
			// parseInt throw.
			point = shop.exists() ? Integer.parseInt(shop.readString().trim()) : 0;
			scores.clear();
			if (table.exists()) {
				// Blank lines, such as the one after the trailing newline putScore writes, are
				// skipped.
				for (String line : table.readString().split("\n")) {
					if (line.length() > 0) scores.add(line);
				}
			}
		}

		public void saveShopRMS() {
			file("shop").writeString(String.valueOf(point), false);
		}

		public void putScore(String name, int score, int diff, int round, int level) {
			// Walks past every entry that scores at least as much, so on a tie the older entries
			// stay first. Example: with 60, 50 and 40 stored, a new 50 goes in at index 2. Entries
			// beyond MAX_SCORES are then cut, and the whole table is rewritten.
			int i = 0;
			while (i < scores.size() && score <= Integer.parseInt(scores.get(i).split("\t")[0])) i++;
			scores.add(i, score + "\t" + diff + "\t" + round + "\t" + level + "\t" + name);
			while (scores.size() > MAX_SCORES) scores.remove(MAX_SCORES);
			StringBuilder out = new StringBuilder();
			for (String line : scores) out.append(line).append('\n');
			file("scores").writeString(out.toString(), false);
		}

		public void setState(int state) {
			this.state = state;
		}

		/** The current screen's name in the game's language. */
		public String getStateName() {
			// Null when the current language has no text for this state.
			return Global.text.get("state" + state);
		}
	}
}
