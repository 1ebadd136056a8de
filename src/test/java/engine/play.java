package engine;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import static org.junit.Assert.fail;

/**
 * starts a game as main does, waits on its fields and plays through its window
 */
class play {

	static final ByteArrayOutputStream printed = new ByteArrayOutputStream(); //what the games print
	static {
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				synchronized(printed) { printed.write(b); }
			}
		}, true));
	}

	bank0 game;
	JFrame window;
	Component pane; //the game panel, ui

	play(String path) {
		synchronized(printed) { printed.reset(); }
		List<Frame> before = Arrays.asList(Frame.getFrames());
		game = path == null ? new bank0() : new bank0(path);
		for(Frame f : Frame.getFrames()) {
			if(!before.contains(f)) {
				window = (JFrame) f;
			}
		}
		pane = window.getContentPane();
	}

	//disposing the window ends the game thread at its next draw; this waits for that
	void close() throws InterruptedException {
		window.dispose();
		int frame;
		do {
			frame = game.framecounter;
			Thread.sleep(100);
		} while(frame != game.framecounter);
	}

	static String printed() {
		synchronized(printed) { return printed.toString(); }
	}

	static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while(!done.getAsBoolean()) {
			if(System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; printed: " + printed());
			}
			try { Thread.sleep(2); } catch(InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	//the level screen is up once its fade-in is over
	void untillevel() {
		until("the level screen", () -> game.screens > 0 && game.fadeout && game.darkness == 0);
	}

	void key(int id, int code) throws Exception {
		EventQueue.invokeAndWait(() -> pane.dispatchEvent(new KeyEvent(pane, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * a data folder as the game reads it: levels/level105.sml (left out when level is null) and
	 * graphics/ with the shipped sheets and map16.m16 (or the given one)
	 */
	static File folder(byte[] level, byte[] map16) throws IOException {
		File dir = Files.createTempDirectory("data").toFile();
		File graphics = new File(dir, "graphics");
		new File(dir, "levels").mkdir();
		graphics.mkdir();
		if(level != null) {
			Files.write(new File(dir, "levels/level105.sml").toPath(), level);
		}
		for(String name : new String[] {"gfx1.png", "gfx2.png", "gfx3.png", "gfx5.png", "gfx6.png", "gfx7.png", "gfx8.png", "gfx9.png", "map16.m16"}) {
			try(InputStream in = play.class.getResourceAsStream("/gfxdata/" + name)) {
				Files.copy(in, new File(graphics, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		if(map16 != null) {
			Files.write(new File(graphics, "map16.m16").toPath(), map16);
		}
		return dir;
	}

	//the information block: version, the shipped gfx numbers, screens and one sprite
	static byte[] info(int version, int screens) {
		return new byte[] {(byte) version, 1, 2, 3, 5, 6, 7, 8, 9, 0, (byte) screens, 1, 0, 0, 0, 0};
	}

	//a level with layer 1 all tile 1, layer 2 all tile 2 and the player at tile (x, y)
	static byte[] level(String header, byte[] info, int x, int y) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(header.getBytes());
		b.write(0);
		b.writeBytes(info);
		for(int i = 0; i < 32 * 16 * (info[10] + 1); i++) {
			b.write(0);
			b.write(i < 32 * 16 * info[10] ? 1 : 2);
		}
		b.writeBytes(new byte[] {0, (byte) (x >> 1), (byte) ((x & 1) << 7 | y << 2), 0});
		return b.toByteArray();
	}
}
