package engine;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class bank0
{
	
	public BufferedImage vram; //vram

	public int framecounter; //framecounter

	//stuff for the menu
	public int logotimer; // timer for the bathroom corporation logo
	public BufferedImage oamtile; //use to draw player and foreground
	public int keepmode; //keepmode lets be slow down for the fade to make appear, default is 0
	public float darkness; //darkness of the screen
	public boolean fadeout; //decides if the game is to fade

	//stuff for the level
	public byte screens; //amount of screens in a level
	public short levelnumber; //level number
	public boolean forcecrash; //forces a crash

	//stuff for the player
	public float soapmanx; //the x position of soapman
	public float soapmany; //the y position of soapman
	public float soapmanxspeed; //the x speed of soapman
	public float soapmanyspeed; //the y speed of soapman

	//stuff for the layers
	public float layer1x; //the x position of foreground 1
	public float layer1y; //the y position of foreground 1
	public short controllermap; //a bunch of binary flags

	//level data
	public short[][] layer1data; //layer 1 data
	public short[][] layer2data; //layer 2 data
	public short[][] layer3data; //layer 3 data
	LinkedList<Sprite> spritedata; //sprite and item data

	//object data
	soapman player;

	//tiles
	public byte[] map16gfx;
	public byte[] collisionpointers;
	public bankd.map16tile[] tiles;
	
	public class Sprite
	{
		int xPos, yPos, sp, spriteType;

		public Sprite(int type, int x, int y)
		{
			xPos = x;
			yPos = y;
			spriteType = type;
			sp = 0;
		}
	}
	
	bankd map16; // the map16 class

	public String gamePath = "null";

	public int scroll = 0; //horizontal scroll of the screen
	
	public bank0() {
		this("null");
	}
	
	public bank0(String path)
	{
		this.gamePath = path;
		
		JFrame window = new JFrame("Soap Man's World"); //create window
		window.setContentPane(new ui()); //add game panel
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); //makes close work
		window.setResizable(false); //makes it so you cannot resize the window
		window.pack(); //preferred size
		window.setVisible(true); //visible window

		map16 = new bankd(this); //create class map16

		System.out.println(gamePath);
		// The string "null" means no data folder was given, and files then come from the
		// classpath. A real folder with that name is treated the same way.
		if(!gamePath.equals("null")) {
			System.out.println("File Detected");
		}
		else {
			System.out.println("No File Detected");
		}
	}

	public class ui extends JPanel implements Runnable, KeyListener
	{
		//global variables
		private static final long serialVersionUID = 1L;

		//dimensions
		public static final int xlength = 768; //x topscreen resolution
		public static final int ylength = 512; //y topscreen resolution
		public static final int scale = 1; //scaling

		//game thread
		private Thread process; //the process thread for the game
		private boolean power; //thread can be alive when power is on
		private int fps = 60; //frames per second
		private long processtime = 1000 / fps; //the time allocated for the process

		//rendering purposes
		private BufferedImage image; //the image for the game
		private Graphics2D graphics; //the graphics for drawing

		//gamemodes
		private gamemodeselect modes; //the game mode system

		//constructor
		public ui()
		{
			super(); //does what is specified in JPanel
			setPreferredSize(new Dimension(xlength*scale, ylength*scale)); //sets the preferred size of Panel
			setFocusable(true); //makes the panel focusable (for player input)
			setBackground(new Color(0, 0, 0)); //sets background to black
			requestFocus(); //focuses the panel

			// The image is 128 wide by 1536 tall, matching the bands that uploadtovram lays out.
			vram = new BufferedImage(128, 16*32*3, BufferedImage.TYPE_INT_ARGB);
		}

		//adds the keylistener to the code including the keyevents
		public void addNotify()
        {
            super.addNotify();

            // This guard keeps a second addNotify from starting another game thread. addNotify
            // runs when pack() makes the window displayable, so the thread starts before map16 is
            // assigned in the bank0 constructor.
            if(process == null) //if the processing thread is dead
            {
                //create the thread
                process = new Thread(this);

                //listener for various events
                addKeyListener(this);

                //start the thread
                process.start();

            }
        }

		//initializes variables for the game
		private void gameinit() //intializes the game
		{
			//initialize the image and graphics
			image = new BufferedImage(xlength, ylength, BufferedImage.TYPE_INT_ARGB);
			graphics = (Graphics2D) image.getGraphics();
			power = true;
            modes = new gamemodeselect(); //initalize
		}

		//the most important method of the game
		public void run() 
		{

			gameinit(); //initalize the game

			//a gameloop which always runs when the game is not exited
			while(power == true)
			{
				long boot = System.nanoTime(); //when the loop starts at the nanoscecond
				loop(); //sprite movement
				uploadgfx(); //sprite drawing
				draw(); //used to create beautiful screens
				long nmi = System.nanoTime() - boot; //the time at the end minus the time at the start
				// processtime is 1000/60 = 16 ms by integer division. A 3 ms frame sleeps 13 ms. A
				// frame over 16 ms gives a negative value, and the loop sleeps 5 ms instead.
				long waitfornmi = processtime - nmi / 1000000; //the time allocated minus the nmi
				if(waitfornmi < 0) //if the nmi is greater than the process time
				{
					waitfornmi = 5;
				}
				try //waits for the nmi
				{
					Thread.sleep(waitfornmi); //sleep m seconds
				}

				catch(Exception error)
				{
					error.printStackTrace(); //prints error
				}

			}

	 	}
		
		//private values loop
		private void loop()
		{
			modes.update(); //updates what is happening in the current gamemode
			framecounter++; //framecounter increases
		}

		private void uploadgfx()
		{	
			modes.draw(graphics); //draws what is specified in the order for the current gamemode
		}

		private void draw()
		{

			//variables
			Graphics screen = getGraphics();

			//drawing the image
			screen.drawImage(image, 0, 0, xlength, ylength, null);

			//a good way to dispose of the graphics when you finish drawing
			screen.dispose();
		}
		
		@Override
		public void keyTyped(KeyEvent e) {}

		public void keyPressed(KeyEvent key)
		{
			modes.keyPressed(key.getKeyCode()); //passes the pressed key to the current gamemode
		}
		public void keyReleased(KeyEvent key) //method when you release a key
	 	{
			modes.keyReleased(key.getKeyCode());  //passes the released key to the current gamemode
		}

	}
	
	public class gamemodeselect
	{
		
		private ArrayList<gamemodes> gameStates; //used to set modes
		private int currentState; //used for what gamemode it is
		
		//state indices
		public static final int MENUSTATE = 0; //the menu state

		public static final int LEVEL1STATE = 1; //the level 1 state

		public gamemodeselect()
		{
			gameStates = new ArrayList<gamemodes>(); //creating a ArrayList
			currentState = MENUSTATE; //default state is the menu state
			// The list index is the state number that setState uses: 0 is logo loading, 1 the
			// logo, 2 level loading and 3 the level.
			gameStates.add(new loadbathroomcorplogo(this)); //add the logo loading state

			gameStates.add(new bathroomlogo(this)); //add the logo state

			gameStates.add(new loadlevel(this)); //add the level loading state

			gameStates.add(new level(this)); //add the gameplay state

        }

		public void setState(int state) //setstate method, used to change state of the game since only one state is allowed at a time
		{
			currentState = state; //set state
			gameStates.get(currentState).init(); //initialize this state
		}
		
		public void advanceState(int steps) //moves the current state forward by the given amount
		{
			currentState += steps; //set state
			gameStates.get(currentState).init(); //initialize this state
		}
		
		public void update() //update method
		{
			gameStates.get(currentState).update(); //makes the current state do the update
		}
		
		public void draw(Graphics2D g) //draw method
		{
			
			//clear whole bitmap
			g.clearRect(0, 0, ui.xlength, ui.ylength); //used to clear the screen of previous drawings
			
			//draw this object
			gameStates.get(currentState).draw(g); //draws the current state

		}
		
		public void keyPressed(int k) //used to determine what had been pressed
		{
			gameStates.get(currentState).keyPressed(k); //check for controller inputs
		}

		public void keyReleased(int k) //used to determine what has been pressed
		{
			gameStates.get(currentState).keyReleased(k); //check for controller inputs
		}

		public void uploadtovram(BufferedImage fg1, BufferedImage fg2, BufferedImage bg1, BufferedImage fg3, BufferedImage sp1, BufferedImage sp2, BufferedImage sp3, BufferedImage sp4) {
			// A new image is made on every upload, so anything drawn into vram before, including
			// the player tiles, is lost. fg1 goes at row 0, fg2 at 128, bg1 at 256 and fg3 at 384.
			// The sprite images start at 1024 in 128-pixel bands, and sp4 ends at 1536, the full
			// height.
			vram = new BufferedImage(128, 16*32*3, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g = vram.createGraphics();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

			//upload the files to vram so the game can use them
			g.drawImage(fg1, 0, 0, null);
			g.drawImage(fg2, 0, 16*8, null);
			g.drawImage(bg1, 0, 16*16, null);
			g.drawImage(fg3, 0, 16*24, null);
			g.drawImage(sp1, 0, 16*64, null);
			g.drawImage(sp2, 0, 16*72, null);
			g.drawImage(sp3, 0, 16*80, null);
			g.drawImage(sp4, 0, 16*88, null);
			g.dispose();

		}
		
		/**
		 * Layer offsets, scroll, controllermap and framecounter are not reset here.
		 */
		public void clearram() //sets things to zero
		{
			//oam values
			oamtile = null; //oam tile to null

			//fade values
			keepmode = 0;
			darkness = 0;
			fadeout = false;

			//level values
			screens = 0;
			levelnumber = 0;
			forcecrash = false;

			//player values
			soapmanx = 0;
			soapmany = 0;
			soapmanxspeed = 0;
			soapmanyspeed = 0;
		}
		
		/**
		 * keepmode alternates 1, 0, so darkness moves only every other frame, in steps of 4/60. A
		 * full fade takes 15 steps, about 30 frames. With fadeout false the screen brightens until
		 * darkness reaches 0, and then fadeout turns true. With fadeout true it darkens until
		 * darkness equals 1, and then the state advances by one.
		 */
		public void fade()
		{
			keepmode--;
			if(keepmode < 0)
			{
				keepmode = 1;
			}
			if(fadeout)
			{
				if(darkness == 1)
				{
					fadeout = false;
					// This is a relative step, so the order of the list in the constructor decides
					// the next mode; here the logo screen leads into level loading.
					advanceState(1);
				}
				else
				{
					if(keepmode == 0)
					{
						darkness += 4f/60;
					}
				}
			}
			else
			{
				if(darkness <= 0)
				{
					fadeout = true;
				}
				else
				{
					if(keepmode == 0)
					{
						darkness -= 4f/60;
					}
				}
			}
		}
		
		public void drawfade(Graphics2D g)
		{
			// The float constructor of Color throws IllegalArgumentException for an alpha outside
			// 0..1, so any out-of-range darkness is set to 0 first.
			if(darkness < 0)
			{
				darkness = 0;
			}
			else if(darkness > 1)
			{
				darkness = 0;
			}
			g.setColor(new Color(0f, 0f, 0f, darkness));
			g.fillRect(0, 0, ui.xlength, ui.ylength);
		}

	}
	
	public abstract class gamemodes
	{
		
		protected gamemodeselect gsm; //gamemodeselect inside gamemode system
		
		//all the abstract methods
		public abstract void init();
		public abstract void update();
		public abstract void draw(Graphics2D g);
		public abstract void keyPressed(int k);
		public abstract void keyReleased(int k);
	
	}
	
	public class loadbathroomcorplogo extends gamemodes
	{
		
		public BufferedImage logo; //bathroom corporation logo
		
		int wastetime = 30; //just a small pause

		public loadbathroomcorplogo(gamemodeselect gsm) //constructor that gamemodeselect will get
		{
			super();
			this.gsm = gsm;

			try //tries to load the image
			{
				logo = ImageIO.read(getClass().getResourceAsStream("/gfxdata/GFX4.png")); //graphics logo
			}

			catch(Exception e)
			{
				e.printStackTrace(); //prints it if it cannot load
			}
			
		}

		@Override
		public void init() 
		{}

		@Override
		public void update()
		{
			
			// These lines run on every call, so the reset and the vram upload repeat for all 31
			// frames. The state changes on the call after wastetime has dropped from 30 to 0.
			logotimer = 64;
			
			gsm.clearram();
			
			gsm.uploadtovram(null, null, null, null, logo, null, null, null);

			fadeout = true;

			// This picks the file level105.sml for the level loading mode.
			levelnumber = 105;

			if(wastetime == 0) {
				gsm.setState(1);
			}
			else {
				wastetime -= 1;
			}
		}

		@Override
		public void draw(Graphics2D g) 
		{
			
		}

		@Override
		public void keyPressed(int k) 
		{
			
		}

		@Override
		public void keyReleased(int k) 
		{
		
		}
		
	}
	
	public class bathroomlogo extends gamemodes
	{

		public bathroomlogo(gamemodeselect gsm) //constructor that gamemodeselect will get
		{
			super();
			this.gsm = gsm;			
		}

		@Override
		public void init() 
		{
			
		}

		@Override
		public void update() 
		{
			if(logotimer == 0)
			{
				gsm.fade();
			}
			else
			{
				logotimer--; //decrement
			}
		}

		@Override
		public void draw(Graphics2D g) 
		{
			// The logo was uploaded as sp1, so this cuts 64 by 16 pixels starting 16 pixels into
			// that band and draws them at 352, 248.
			oamtile = vram.getSubimage(1*16, 64*16, 4*16, 1*16);
			g.drawImage(oamtile, 22*16, 15*16+8, null);

			gsm.drawfade(g);
		}

		@Override
		public void keyPressed(int k) 
		{
			
		}

		@Override
		public void keyReleased(int k)
		{
			
		}
		
	}

	public class loadlevel extends gamemodes
	{

		int wastetime = 30; //just a small pause

		public loadlevel(gamemodeselect gsm) //constructor that gamemodeselect will get
		{
			super();
			this.gsm = gsm;
		}

		@Override
		public void init() 
		{

		}

		/**
		 * This runs every frame until wastetime reaches 0. The level file, graphics, map16 and the
		 * player are therefore reloaded 31 times before the switch to state 3. After a failure
		 * forcecrash stays true, so the state never advances and loading is retried each frame.
		 */
		@Override
		public void update() 
		{

            //soapmanworldlvl is used as the level header
            //byte 0x00 is used for the file system for file differentiation
            //byte 0x01 to 0x08 is used for graphics files
            //byte 0x0A is the amount of screens, byte 0x0B is the amount of sprites

            //get keepmode from zero to one
            keepmode--;
            if(keepmode < 0)
            {
                keepmode = 1;
            }

            byte[] headerbytes = new byte[16]; //create a byte array for the header bytes
            // The 15 magic bytes are followed by headerbytes[15], which is left at 0, so the 16th
            // byte of the file must be 0x00. At end of file read() returns -1, which never
            // matches, so a short file raises the header error.
            headerbytes[0] = 115; //soapmanworldlvl in ASCII, this is for differentiation
            headerbytes[1] = 111;
            headerbytes[2] = 97;
            headerbytes[3] = 112;
            headerbytes[4] = 109;
            headerbytes[5] = 97;
            headerbytes[6] = 110;
            headerbytes[7] = 119;
            headerbytes[8] = 111;
            headerbytes[9] = 114;
            headerbytes[10] = 108;
            headerbytes[11] = 100;
            headerbytes[12] = 108;
            headerbytes[13] = 118;
            headerbytes[14] = 108;

            byte[] levelInformation = new byte[16]; //create the byte array, to store the data stuff

            InputStream levelfile; //create the file data
            try //tries to load the file
            {

				if(!gamePath.equals("null")) {
					levelfile = new FileInputStream(new File(gamePath + "/levels/level" + levelnumber + ".sml")); //level
				}
				else {
					URL resource = getClass().getResource("/level/level" + levelnumber + ".sml"); //level
					levelfile = resource.openStream(); //level
				}

                for(int i = 0; i < headerbytes.length; i++) //header amount for loop
                {
                    byte data = (byte) levelfile.read(); //gets the byte read, casts result to byte
                    if(data != headerbytes[i]) //if the data read is not what it's supposed to be expected
                    {
                        levelfile.close(); //close the level file
                        throw new IllegalArgumentException("Found value " + data + " instead of " + headerbytes[i] + ". The level is invalid, and the game cannot load."); //throws an exception, classified as illegal argument
                    }
                }

                for(int i = 0; i < levelInformation.length; i++) //information amount for the loop
                {
                    levelInformation[i] = (byte) levelfile.read(); //gets all of the level information for reference
                }

                // Byte 0 of the information block is the format version, and only 0 is accepted.
                // Bytes 1-8 name the gfx files, byte 10 holds the screen count and byte 11 the
                // sprite count.
                if(levelInformation[0] != 0x00) //if the level header version is not latest
                {
                    levelfile.close(); //close the level file
                    throw new IllegalArgumentException("A newer version of the level was detected. The level is invalid, and the game cannot load."); //throws an exception, classified as illegal argument
                }

				//set up level data
                screens = levelInformation[10]; //reads the amount of screens for level data
                layer1data = new short[32][16*screens]; //32 rows, 16 columns per screen
				layer2data = new short[32][16];
                spritedata = new LinkedList<Sprite>(); //sprite data
                BufferedImage[] tileset = new BufferedImage[8]; //create the tileset

                //create the graphics file
                for(byte i = 0; i < tileset.length; i++) //creates the graphics file
                {
                    try //tries to read certain graphics files
                    {
						if(!gamePath.equals("null")) {
							tileset[i] = ImageIO.read(new File(gamePath + "/graphics/gfx" + levelInformation[i+1] + ".png")); //graphics to process
						}
						else {
							tileset[i] = ImageIO.read(getClass().getResourceAsStream("/gfxdata/gfx" + levelInformation[i+1] + ".png")); //graphics to process
						}
                    }
                    catch(Exception e) //if a graphics file cannot be read
                    {
                        System.out.println("The file cannot be loaded."); //reports the missing file and goes on
                    }
                }

                gsm.uploadtovram(tileset[0], tileset[1], tileset[2], tileset[3], tileset[4], tileset[5], tileset[6], tileset[7]);

				//loads the levels
				for(int scr = 0; scr < screens; scr++) {
					for(int i = 0; i < layer1data.length; i++) {
						for(int j = 0; j < 16; j++) {
							short high = (short) levelfile.read();
							// Tiles are stored screen by screen, each screen being 32 rows of 16
							// big-endian 16-bit values. With 2 screens the first 1024 bytes fill
							// columns 0-15 and the next 1024 fill columns 16-31. The bytes 0x01
							// 0x2A give tile 298.
							layer1data[i][scr*16 + j] = (short) ((high << 8) + levelfile.read());
						}
					}
				}

				for(int i = 0; i < layer2data.length; i++) {
					for(int j = 0; j < layer2data[0].length; j++) {
						short high = (short) levelfile.read();
						// The background layer is a single 32 by 16 screen, read after all of
						// layer 1. The level draw repeats it across every screen.
						layer2data[i][j] = (short) ((high << 8) + levelfile.read());
					}
				}

				//read and calculate the amount of sprites
                int[] spriteBytes = new int[4]; //amount of numbers of sprite bytes
                // The count is a signed byte, so values above 127 read as negative and then no
                // sprites are loaded, and the player is not placed.
                for(int i = 0; i < levelInformation[11]; i++) //finds every single object inside the level
                {
                    for(int b = 0; b < spriteBytes.length; b++) //4 sprite bytes
                    {
                        spriteBytes[b] = levelfile.read() & 0xFF; //read all bytes, put into array data
                    }
					int spriteType = spriteBytes[0]; //sprite type
                    // Each sprite record is 4 bytes: the type, then x as 9 bits (byte 1 shifted
                    // left plus bit 7 of byte 2), then y as 5 bits (bits 6 to 2 of byte 2). Byte 3
                    // is read but not used. Example: 05 12 C8 00 gives type 5, x 37, y 18, all
                    // counted in 16-pixel tiles.
                    int spriteX = (spriteBytes[1] << 1) + ((spriteBytes[2] & 0x80) >> 7); //sprite x position
                    int spriteY = (spriteBytes[2] & 0x7C) >> 2; //sprite y position
                    spritedata.add(new Sprite(spriteType, spriteX, spriteY)); //add the sprite data into the spritedata
                }

				//set up player
				if(!spritedata.isEmpty()) {
					soapmanx = spritedata.get(0).xPos*16 + (layer1x*-1);
					soapmany = spritedata.get(0).yPos*16 + (layer1y*-1);
				}

                levelfile.close(); //close the level file

				if(!gamePath.equals("null")) {
					map16.loadmap16(new File(gamePath + "/graphics/map16.m16").toURI().toURL());
				}
				else {
                	URL resource = getClass().getResource("/gfxdata/map16.m16"); //map16
                	map16.loadmap16(resource);
				}

            }
            catch(NullPointerException e)
            {
                // A missing classpath level makes getResource return null, so openStream() throws
                // above. The rethrown exception leaves update and ends the game thread.
                forcecrash = true;
                throw new NullPointerException("The level cannot be found. The game cannot load.");
            }
            catch(IOException e) //if there is an actual error in loading
            {
                forcecrash = true; //crash the game
                System.out.println("The level cannot be read. The game cannot load."); //prints to the console
            }
			catch(IllegalArgumentException e) //if there is something on the header thats wrong
			{
				forcecrash = true;
				System.out.println(e);
			}

			player = new soapman();

			if(!forcecrash) {
				if(wastetime == 0) {
					gsm.setState(3);
				}
				else {
					wastetime -= 1;
				}
			}
		}

		@Override
		public void draw(Graphics2D g) 
		{
			
		}

		@Override
		public void keyPressed(int k) 
		{
			
		}

		@Override
		public void keyReleased(int k) 
		{
			
		}
		
	}

	public class level extends gamemodes
	{
		
		private int rowOffset;
		private int colOffset;

		public level(gamemodeselect gsm) //constructor that gamemodeselect will get
		{
			super();
			this.gsm = gsm;
		}

		@Override
		public void init() 
		{

		}

		@Override
		public void update() 
		{

			// In this mode fadeout also means the fade-in has finished. Only then does the player
			// move and get drawn.
			if(!fadeout)
			{
				gsm.fade(); //fades the screens to black
			}
			else
			{
				//do level logic
				player.update();
			}

		}

		@Override
		public void draw(Graphics2D g) 
		{

			//do level drawing
			for(int i = 0; i < screens; i++) {
			// layer2data is one screen wide, so it is tiled once per screen in 256-pixel steps.
			// Tile values index tiles directly.
			for(int row = 0; row < layer2data.length; row++) { //add the graphics here
				for(int col = 0; col < layer2data[row].length; col++) {
					int rc = layer2data[row][col];
					g.drawImage(tiles[rc].gettile(),col*16 + (i*16*16) - scroll, row*16, null);
				}
			}
			}


			for(int row = 0; row < layer1data.length; row++) { //add the graphics here IMPORTANT
				for(int col = 0; col < layer1data[row].length; col++) {
					int rc = layer1data[row][col];
					g.drawImage(tiles[rc].gettile(),col*16 + (int) layer1x - scroll, row*16 + (int) layer1y, null);
				}
			}

			if(fadeout)
			{
				player.soapmandma(g);
			}

			gsm.drawfade(g); //draw a fadeback method at the end
		}

		@Override
		public void keyPressed(int k)
		{
			
			if(k == KeyEvent.VK_LEFT) //if the left arrow is pressed
			{
				// The flags are right 0x0001, left 0x0002, down 0x0004, up 0x0008, enter 0x0010,
				// slash 0x0020, F 0x0040, space 0x0080, R 0x1000, E 0x2000, D 0x4000 and A 0x8000.
				controllermap |= 0x0002;
			}
			if(k == KeyEvent.VK_RIGHT) //if the right arrow is pressed
			{
				controllermap |= 0x0001;
			}
			if(k == KeyEvent.VK_UP) //if the up arrow is pressed
			{
				controllermap |= 0x0008;
			}
			if(k == KeyEvent.VK_DOWN) //if the down arrow is pressed
			{
				controllermap |= 0x0004;
			}
			if(k == KeyEvent.VK_SPACE) //if space is pressed
			{
				controllermap |= 0x0080;
			}
			if(k == KeyEvent.VK_F) //if F is pressed
			{
				controllermap |= 0x0040;
			}
			if(k == KeyEvent.VK_ENTER) //if enter is pressed
			{
				controllermap |= 0x0010;
			}
			if(k == KeyEvent.VK_SLASH) //if slash is pressed
			{
				controllermap |= 0x0020;
			}
			if(k == KeyEvent.VK_A) //if A is pressed
			{
				// Compound assignment narrows to short, so setting bit 15 makes controllermap
				// negative. The masks still work because int promotion keeps the low 16 bits.
				controllermap |= 0x8000;
			}
			if(k == KeyEvent.VK_D) //if D is pressed
			{
				controllermap |= 0x4000;
			}
			if(k == KeyEvent.VK_R) //if R is pressed
			{
				controllermap |= 0x1000;
			}
			if(k == KeyEvent.VK_E) //if E is pressed
			{
				controllermap |= 0x2000;
			}
		}

		@Override
		public void keyReleased(int k)
		{

			if(k == KeyEvent.VK_LEFT) //if the left arrow is not pressed
			{
				controllermap &= 0xFFFD; //clears the left flag
			}
			if(k == KeyEvent.VK_RIGHT) //if the right arrow is not pressed
			{
				controllermap &= 0xFFFE; //clears the right flag
			}
			if(k == KeyEvent.VK_UP) //if the up arrow is not pressed
			{
				controllermap &= 0xFFF7; //clears the up flag
			}
			if(k == KeyEvent.VK_DOWN) //if the down arrow is not pressed
			{
				controllermap &= 0xFFFB; //clears the down flag
			}
			if(k == KeyEvent.VK_SPACE) //if space is not pressed
			{
				controllermap &= 0xFF7F; //clears the space flag
			}
			if(k == KeyEvent.VK_F) //if F is not pressed
			{
				controllermap &= 0xFFBF; //clears the F flag
			}
			if(k == KeyEvent.VK_ENTER) //if enter is not pressed
			{
				controllermap &= 0xFFEF; //clears the enter flag
			}
			if(k == KeyEvent.VK_SLASH) //if slash is not pressed
			{
				controllermap &= 0xFFDF; //clears the slash flag
			}
			if(k == KeyEvent.VK_A) //if A is not pressed
			{
				controllermap &= 0x7FFF; //clears the A flag
			}
			if(k == KeyEvent.VK_D) //if D is not pressed
			{
				controllermap &= 0xBFFF; //clears the D flag
			}
			if(k == KeyEvent.VK_R) //if R is not pressed
			{
				controllermap &= 0xEFFF; //clears the R flag
			}
			if(k == KeyEvent.VK_E) //if E is not pressed
			{
				controllermap &= 0xDFFF; //clears the E flag
			}
		}
		
	}

	public class soapman
	{

		private gamemodeselect gsm; //gamemodeselect inside gamemode system

		BufferedImage gfxdma;
		protected int cwidth;
		protected int cheight;
		protected int currRow;
		protected int currCol;
		protected double xdest;
		protected double ydest;
		protected double xtemp;
		protected double ytemp;

		protected boolean topLeft;
		protected boolean topRight;
		
		protected boolean topLeft2;
		protected boolean topRight2;
		
		protected boolean bottomLeft;
		protected boolean bottomRight;

		public soapman()
		{

			try //tries to load the file image
			{
				gfxdma = ImageIO.read(getClass().getResourceAsStream("/gfxdata/gfx32.png")); //graphics to process
			}
			catch(IOException e) //if there is an error
			{
				forcecrash = true;
				System.out.println("The graphics file cannot be found. The game cannot load."); //prints this to the console
			}

			dmaplayer(gfxdma); //do dmaplayer

		}

		public void update()
		{

			// This is refilled every frame because uploadtovram replaces vram and discards these
			// tiles.
			dmaplayer(gfxdma); //do dmaplayer

			if((controllermap & 0x0001) != 0) {
				if(soapmanxspeed < 20) {
					soapmanxspeed += 1.5;
				}
			}
			if((controllermap & 0x0002) != 0) {
				if(soapmanxspeed > -20) {
					soapmanxspeed -= 1.5;
				}
			}
			// This test holds for every value, so friction of 1 applies each frame even while a
			// direction is held. Holding right nets +0.5 per frame, so 0 becomes 0.5 and then 1.0.
			// Speed tops out near 20 because the cap is checked before 1.5 is added.
			if((controllermap & 0x0003) == 0 || (controllermap & 0x0003) != 0) {
				if(soapmanxspeed > 0) {
					soapmanxspeed = Math.max(soapmanxspeed - 1, 0); //friction stops at 0
				} else if(soapmanxspeed < 0) {
					soapmanxspeed = Math.min(soapmanxspeed + 1, 0);
				}
			}
			if((controllermap & 0x0004) != 0) {
				if(soapmanyspeed < 20) {
					soapmanyspeed += 1.5;
				}
			}
			if((controllermap & 0x0008) != 0) {
				if(soapmanyspeed > -20) {
					soapmanyspeed -= 1.5;
				}
			}
			if((controllermap & 0x000C) == 0 || (controllermap & 0x000C) != 0) {
				if(soapmanyspeed > 0) {
					soapmanyspeed = Math.max(soapmanyspeed - 1, 0); //friction stops at 0
				} else if(soapmanyspeed < 0) {
					soapmanyspeed = Math.min(soapmanyspeed + 1, 0);
				}
			}

			if((controllermap & 0x4000) != 0) {
				scroll += 10;
			}
			if((controllermap & 0x8000) != 0) {
				scroll -= 10;
			}

			// Speed is in sixteenths of a pixel per frame, so a speed of 20 moves 1.25 pixels.
			soapmanx += soapmanxspeed/16;
			soapmany += soapmanyspeed/16;
		}

		public void soapmandma(Graphics2D g)
		{
			oamtile = vram.getSubimage(0*16, 64*16, 16, 16);
			// The player is two stacked 16 by 16 tiles. The top one is drawn 15 pixels above
			// soapmany and the bottom one 1 pixel below it.
			g.drawImage(oamtile, ((int) soapmanx) - scroll, ((int) soapmany) - 16 + 1, null);
			oamtile = vram.getSubimage(16, 64*16, 16, 16);
			g.drawImage(oamtile, ((int) soapmanx) - scroll, ((int) soapmany) + 1, null);
		}

		public void dmaplayer(BufferedImage gfx) //dmaplayer
		{
			
			// The 0x200 ints cover the 32 by 16 player area at vram row 1024. The area is cleared
			// first because SRC_OVER blending would leave earlier pixels showing through the
			// transparent parts of the new tiles.
			int[] clear = new int[0x200];
			Arrays.fill(clear, 0);
			vram.setRGB(0, 64*16, 2*16, 16, clear, 0, 2*16);

			Graphics2D g = vram.createGraphics();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			// Columns 0 and 2 of the first row of gfx32 become the top and bottom halves. This
			// overwrites the first 32 pixels of the sp1 band.
			g.drawImage(gfx.getSubimage(0*16, 0*16, 16, 16), 0, 64*16, null);
			g.drawImage(gfx.getSubimage(2*16, 0*16, 16, 16), 16, 64*16, null);
			g.dispose();

		}
		
	}

	public static void main(String[] args)
	{
		
		// The first argument, if present, is the data folder, and any further arguments are
		// ignored.
		switch(args.length) {
		case 0:
			new bank0();
			break;
		default:
			new bank0(args[0]);
		}
		
	}
	
}
