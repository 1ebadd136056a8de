/*
 * Each test starts a game through play, either from the classpath (a null path) or from a
 * temporary data folder. It waits on the game's public fields with play.until, then checks fields,
 * pixels captured from the window, or the effect of keys. screen waits for fresh frames before
 * capturing, so a picture shows the current state. colour gives the first pixel of a shipped sheet
 * to compare with captured pixels.
 */
package engine;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * one test a job of shared/jobs.md, each through a game started as main starts it
 */
public class jobsTest {

	play p;

	@After
	public void close() throws InterruptedException {
		// levelloadsfromjar never sets p.
		if(p != null) {
			p.close();
		}
	}

	BufferedImage screen() throws Exception {
		int frame = p.game.framecounter;
		// Waiting for three new frames makes the capture show frames drawn after the caller's last
		// change.
		p.until("two more frames", () -> p.game.framecounter > frame + 2);
		// Only the content pane is captured, so image pixel (x, y) is pane pixel (x, y).
		return new Robot().createScreenCapture(new Rectangle(p.pane.getLocationOnScreen(), p.pane.getSize()));
	}

	static int colour(String sheet) throws Exception {
		// Alpha is masked off, and callers mask captured pixels the same way before comparing.
		return ImageIO.read(jobsTest.class.getResource("/gfxdata/" + sheet)).getRGB(0, 0) & 0xFFFFFF;
	}

	@Test
	public void startshowslogothenfadesintolevel() throws Exception {
		p = new play(null);
		assertTrue(play.printed().startsWith("null" + System.lineSeparator() + "No File Detected"));
		// 768 by 512 is 48 by 32 cells of 16 pixels.
		assertEquals(new Dimension(768, 512), p.pane.getSize());
		p.until("levelnumber 105", () -> p.game.levelnumber == 105);
		// The capture is taken while logotimer is between 0 and 50.
		p.until("the logo", () -> p.game.logotimer > 0 && p.game.logotimer < 50);
		assertEquals(colour("GFX4.png"), screen().getRGB(352 + 40, 248 + 8) & 0xFFFFFF);
		// darkness reaching 1 ends the logo's fade, and untillevel then waits for the level's
		// fade-in.
		p.until("the end of the logo's fade", () -> p.game.darkness == 1);
		p.untillevel();
	}

	@Test
	public void levelloadsfromclasspath() {
		p = new play(null);
		p.untillevel();
		assertEquals(3, p.game.screens);
		assertEquals(1, p.game.layer1data[31][0]); //ground
		assertEquals(1, p.game.layer1data[31][47]); //ground on the third screen
		assertEquals(0, p.game.layer1data[30][47]); //sky
		assertEquals(2, p.game.layer2data[0][15]); //background
		// The sprite's tile 4 is pixel 64, compared with no tolerance.
		assertEquals(4 * 16, p.game.soapmanx, 0); //the first sprite
		assertEquals(30 * 16, p.game.soapmany, 0);
	}

	//the same level, with the game and its data packed in a jar as the build packs them
	@Test
	public void levelloadsfromjar() throws Exception {
		// Every regular file under target/classes goes into the jar with '/' in its entry names,
		// so the build must have run first.
		File jar = File.createTempFile("game", ".jar");
		Path classes = Paths.get("target/classes");
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
			for(Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
				Files.copy(f, out);
			}
		}
		// No play wraps this game, so new frames are found by comparing with this list.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// With the platform loader as parent, bank0 and its data can only come from the jar, not
		// from the test classpath.
		Class<?> bank0 = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getPlatformClassLoader()).loadClass("engine.bank0");
		Object game = bank0.getConstructor().newInstance();
		Field screens = bank0.getField("screens"), tiles = bank0.getField("tiles");
		try {
			// A non-null tiles shows that map16 was read as well.
			play.until("the level and map16 from the jar", () -> {
				try {
					return screens.getByte(game) == 3 && tiles.get(game) != null;
				} catch(IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			// The jar game's window is disposed even when the wait times out.
			for(Frame f : Frame.getFrames()) {
				if(!before.contains(f)) {
					f.dispose();
				}
			}
		}
	}

	@Test
	public void levelloadsfromdatafolder() throws Exception {
		// Two screens with the player at tile (21, 12).
		File dir = play.folder(play.level("soapmanworldlvl", play.info(0, 2), 21, 12), null);
		p = new play(dir.getPath());
		assertTrue(play.printed().startsWith(dir.getPath() + System.lineSeparator() + "File Detected"));
		p.untillevel();
		assertEquals(2, p.game.screens);
		// Column 31 is the last column of the second 16-column screen.
		assertEquals(1, p.game.layer1data[31][31]);
		assertEquals(2, p.game.layer2data[31][15]);
		assertEquals(21 * 16, p.game.soapmanx, 0);
		assertEquals(12 * 16, p.game.soapmany, 0);
	}

	@Test
	public void map16tilesarevramcells() {
		p = new play(null);
		p.untillevel();
		assertEquals(0x1000, p.game.tiles.length);
		assertEquals(1, p.game.tiles[1].actastype()); //ground is solid
		assertEquals(0, p.game.tiles[2].actastype());
		BufferedImage tile = p.game.tiles[2].gettile(); //graphics byte 0x83: column 3, row 16
		assertEquals(16, tile.getWidth());
		assertEquals(16, tile.getHeight());
		// The write lands at vram pixel (53, 263), which is pixel (5, 7) of tile 2, so the tile
		// reads vram rather than a copy.
		p.game.vram.setRGB(3 * 16 + 5, 16 * 16 + 7, 0xFF123456);
		assertEquals(0xFF123456, tile.getRGB(5, 7));
	}

	@Test
	public void levelscreenshowsgroundandplayer() throws Exception {
		p = new play(null);
		p.untillevel();
		BufferedImage shot = screen();
		assertEquals(colour("gfx3.png"), shot.getRGB(300, 200) & 0xFFFFFF); //background
		// x 700, y 504 is the middle of row 31.
		assertEquals(colour("gfx1.png"), shot.getRGB(700, 31 * 16 + 8) & 0xFFFFFF); //ground row
		assertEquals(colour("gfx32.png"), shot.getRGB(4 * 16 + 8, 30 * 16 - 8) & 0xFFFFFF); //player
	}

	@Test
	public void keysmoveplayerandsetflags() throws Exception {
		p = new play(null);
		p.untillevel();
		// Each row holds a key, its controllermap bit and, for the arrows, the expected x and y
		// direction.
		int[][] keys = {
			{KeyEvent.VK_RIGHT, 0x0001, 1, 0}, {KeyEvent.VK_LEFT, 0x0002, -1, 0},
			{KeyEvent.VK_DOWN, 0x0004, 0, 1}, {KeyEvent.VK_UP, 0x0008, 0, -1},
			{KeyEvent.VK_ENTER, 0x0010}, {KeyEvent.VK_SLASH, 0x0020}, {KeyEvent.VK_F, 0x0040},
			{KeyEvent.VK_SPACE, 0x0080}, {KeyEvent.VK_R, 0x1000}, {KeyEvent.VK_E, 0x2000}};
		for(int[] k : keys) {
			float x = p.game.soapmanx, y = p.game.soapmany;
			p.key(KeyEvent.KEY_PRESSED, k[0]);
			assertTrue(KeyEvent.getKeyText(k[0]), (p.game.controllermap & k[1]) != 0);
			if(k.length > 2) {
				// Multiplying by the direction requires a move of more than 8 pixels the right
				// way.
				p.until("a move", () -> (p.game.soapmanx - x) * k[2] > 8 || (p.game.soapmany - y) * k[3] > 8);
			}
			p.key(KeyEvent.KEY_RELEASED, k[0]);
			assertEquals(KeyEvent.getKeyText(k[0]), 0, p.game.controllermap & k[1]);
			// Each key starts from rest, so no move is left over from the key before.
			p.until("friction to stop the player", () -> p.game.soapmanxspeed == 0 && p.game.soapmanyspeed == 0);
		}
	}

	@Test
	public void dandascroll() throws Exception {
		p = new play(null);
		p.untillevel();
		p.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_D);
		p.until("a scroll right", () -> p.game.scroll >= 100);
		p.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_D);
		int scroll = p.game.scroll;
		p.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A);
		// Pressing A after D must bring scroll back below its value after D.
		p.until("a scroll left", () -> p.game.scroll < scroll);
		p.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
		// Releasing D and A leaves no bit set.
		assertEquals(0, p.game.controllermap);
	}
}
