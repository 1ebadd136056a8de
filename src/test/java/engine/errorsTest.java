/*
 * Each test builds a data folder through play with one broken part, starts the game on it and
 * waits for the matching error text to be printed. A forced crash must set forcecrash and still
 * leave the game thread drawing frames. The last test breaks only a graphics number and the sprite
 * count, and the game must go on into the level without a crash.
 */
package engine;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * the error paths that the game checks, each through a data folder of its own
 */
public class errorsTest {

	play p;

	@After
	public void close() throws InterruptedException {
		p.close();
	}

	void crashes(byte[] level, byte[] map16, String message) throws Exception {
		p = new play(play.folder(level, map16).getPath());
		p.until(message, () -> play.printed().contains(message));
		assertTrue(p.game.forcecrash);
		int frame = p.game.framecounter;
		// framecounter must pass frame + 2, so at least three frames are drawn after the crash.
		p.until("the game to go on", () -> p.game.framecounter > frame + 2);
	}

	@Test
	public void wronglevelheader() throws Exception {
		// The header differs from soapmanworldlvl only in its last letter.
		crashes(play.level("soapmanworldlvx", play.info(0, 1), 1, 1), null, "The level is invalid");
	}

	@Test
	public void newerlevelversion() throws Exception {
		crashes(play.level("soapmanworldlvl", play.info(1, 1), 1, 1), null, "A newer version of the level was detected");
	}

	@Test
	public void wrongmap16header() throws Exception {
		// The level is valid, but map16.m16 is overwritten with the level header text.
		crashes(play.level("soapmanworldlvl", play.info(0, 1), 1, 1), "soapmanworldlvl".getBytes(), "The Map16 file is invalid");
	}

	@Test
	public void nolevelfile() throws Exception {
		// A null level leaves levels/ empty, so level105.sml does not exist.
		crashes(null, null, "The level cannot be read");
	}

	@Test
	public void missinggfxornospritesgoeson() throws Exception {
		byte[] info = play.info(0, 1);
		info[8] = 99; //sp4 has no gfx99.png
		info[11] = 0; //no sprites
		p = new play(play.folder(play.level("soapmanworldlvl", info, 1, 1), null).getPath());
		p.untillevel();
		// The missing sheet is reported, but forcecrash stays false.
		assertTrue(play.printed().contains("The file cannot be loaded."));
		assertFalse(p.game.forcecrash);
	}
}
