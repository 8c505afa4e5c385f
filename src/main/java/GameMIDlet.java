import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Owns every screen switch and the saved settings; as a Runnable it lets quitThread run the ad
 * shutdown and exit off the calling thread.
 */
public class GameMIDlet extends MIDlet implements Runnable{
    
	/**
	 * instance of the midlet.
	 */
	private static  GameMIDlet instance ;
	/**
	 * Display object.
	 */
	private Display display;
	private static GameScreen gameScreen;
	private static StoreCanvas storeCanvas;
	private SoundPromptScreen introScreen;
	private OptionsScreen optionsScreen;
	private static MenuCanvas menuScreen;
	private static AboutCanvas aboutScreen;
	private static InstructionsCanvas helpScreen;
	private boolean ready;
	private static Thread quitThread ;
	/**
	 * volume the sounds play at, taken from the record store; 0 when sound is off.
	 */
	static int volume;
	/**
	 * Holds the volume as it was before openMenu may set it to 0.
	 */
	static int volumeSetting ;
	/**
	 * highest unlocked map, taken from the record store.
	 */
	static int unlockedMaps ;
	/**
	 * record store instance.
	 */
	private RecordStore recordStore;
	static int selectedMap;
	/**
	 * is 320px wide screen device.
	 */
	static boolean is320Wide;
	/**
	 * content name of the midlet defined in JAD file.
	 */
	private String contentName ;
	/**
	 * load image defined in JAD file.
	 */
	private String loadImageString;
	/**
	 * Create a new instance of the MIDlet.
	 */
	public GameMIDlet() {
		
		// These defaults are written to the store whenever the saved values cannot be read.
		volume = 70;
		instance = this;
		unlockedMaps = 1;
		quitThread = new Thread(this);
		contentName = getAppProperty("IA-X-contentName");
		System.out.println("contentName = "+contentName);
		loadImageString =  getAppProperty("loadImageStr");
		System.out.println("contentName = "+contentName+" loadImageStr = "+loadImageString);
		ready = false;
		//Get the display.
		display = Display.getDisplay(instance);
	}

	/**
	 * Commences the game.
	 */
	public void startApp() {
		try{
			byte retVal = AdManager.init(this);
			System.out.println("retVal = "+retVal);
			// A result of 1 ends the MIDlet before any screen is shown.
			if(retVal==1)
			{
				destroyApp(true);
				notifyDestroyed();
				return;
			}
			try {
				// Record 1 holds the volume and record 2 the unlocked map count, each as decimal
				// text of at most 100 bytes. A longer record makes getRecord throw, which ends up
				// in the catch below.
				byte[] data = new byte[100]; 
				recordStore = RecordStore.openRecordStore("AOT", true);
				int l = recordStore.getRecord(1, data, 0);
				String sData = new String(data, 0, l);
				volume = Integer.parseInt(sData);
				recordStore.closeRecordStore();

				recordStore = RecordStore.openRecordStore("AOT", true);
				l = recordStore.getRecord(2, data, 0);
				sData = new String(data, 0, l);
				unlockedMaps = Integer.parseInt(sData);
				recordStore.closeRecordStore();
			}
			catch (Exception ex){
                            // Any failure here, such as a missing record or non-numeric text,
                            // appends both current values as new records. In an empty store they
                            // get ids 1 and 2. A volume that was already parsed keeps its loaded
                            // value.
                            try{ this.recordStore.closeRecordStore(); }catch(Exception e){}
                            String count = (new Integer(volume)).toString();
                            byte[] bCount = count.getBytes();
                            RecordStore recordStore = RecordStore.openRecordStore("AOT", true);
                            recordStore.addRecord(bCount, 0, bCount.length);
                            recordStore.closeRecordStore();
                            count = (new Integer(unlockedMaps)).toString();
                            bCount = count.getBytes();
                            recordStore = RecordStore.openRecordStore("AOT", true);
                            recordStore.addRecord(bCount, 0, bCount.length);
                            recordStore.closeRecordStore();
			}
			new FontUtil();

			//Create the intro screen.
			introScreen = new SoundPromptScreen(instance);
			display.setCurrent(introScreen);
		}
		catch (Throwable t) {
			System.out.println("Exception startapp of midlet:ads"+t);
		}
	}
	/**
	 * Shows the store screen before quitting.
	 */
	public void quitApp(){
		storeCanvas = new StoreCanvas(instance);
		display.setCurrent(storeCanvas);
	}
	public static void quitAndShutdownAds(){
		// quitThread is created once in the constructor, so this can start it only once; a second
		// start throws IllegalThreadStateException.
		quitThread.start();
	}
	public void quitMyApp() {
		try{
			instance.destroyApp(true);
			instance.notifyDestroyed();
		}
		catch(Exception e){
		}	
	}
	/**
	 * Order: destroyApp, then AdManager.shutdown, then notifyDestroyed.
	 */
	public void run(){
		try{
			instance.destroyApp(true);
			AdManager.shutdown();
			instance.notifyDestroyed();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Pause the game.
	 */
	public void pauseApp() {
	}

	/**
	 * Destroy the midlet.
	 */
	public void destroyApp(boolean unconditional) {
            
        }

	/**
	 * Returns to the main menu.
	 * @param soundOn Indicates the volume has to reset to 0 or not.
	 */
	public void openMenu(boolean soundOn) {
		
		volumeSetting = volume;
		try{
			// Drops the intro screen references so gc can reclaim its image.
			this.introScreen.musicImage = null;
			this.introScreen.midlet = null;
			introScreen = null;
			
			Runtime.getRuntime().gc();
			
			if (soundOn == false) {
				volume = 0; 
			}
			setMain();
		}
		catch( Exception e){
			System.out.println("Error:93jc8"+e);
		}
	}

	/**
	 * Navigate to other screens.
	 * @param command Predefined command indicates which screen to be navigated.
	 */
	public void next(String command) {

		// Releases the menu before building the next screen. If menuScreen is already null, the
		// exception is swallowed. An unknown command releases the menu and changes nothing else.
		try{
			menuScreen.moreImage = null;
			menuScreen.selectorImage = null;
			menuScreen.nameImage = null;
			menuScreen.lockedImage = null;
			menuScreen.splashImage = null;
			menuScreen.selectorImage = null;
			menuScreen.midlet = null;
			menuScreen = null;
			
		}catch( Exception e){}
		Runtime.getRuntime().gc();
		try{
			if (command.equals("start")){
				try{
					gameScreen = new GameScreen(instance,false);
					display.setCurrent(gameScreen);
				}
				catch( Exception e){
					System.out.println("Error:895095kf"+e);
				}
			}
			else if (command.equals("about")){
				aboutScreen = new AboutCanvas(instance);
				display.setCurrent(aboutScreen);
			}
			else if (command.equals("help")){
				helpScreen = new InstructionsCanvas(instance);
				display.setCurrent(helpScreen);
			}
			else if (command.equals("options")){
				optionsScreen  = new OptionsScreen(instance);
				display.setCurrent(optionsScreen);
			}
		}
		catch( Exception e){}
	}

	/**
	 * Navigate to the main menu screen.
	 */
	public void setMain_about() {
		
		try{			
			aboutScreen.midlet = null;
			aboutScreen.aboutImage = null;
			aboutScreen = null;
			
		}catch( Exception e){}
		Runtime.getRuntime().gc();
		setMain();
		
	}
	/**
	 * Navigate to the main menu screen.
	 */
	public void setMain_help() {
		try{			
			helpScreen.instructionImage  = null;
			helpScreen.midlet = null;
			helpScreen = null;
			
		}catch( Exception e){}

		Runtime.getRuntime().gc();
		// Help and options both return through here, so the options screen is released too.
		try{			
			optionsScreen.selectorImage  = null;
			optionsScreen.splashImage = null;
			optionsScreen = null;
		}catch( Exception e){}

		Runtime.getRuntime().gc();
		
		setMain();
	}
	
	/**
	 * Navigate to the main menu screen.
	 */
	public void setMain_canvas() {
         
		try{			
			// Static GameEngine and GameScreen buffers are cleared as well, so the next GameScreen
			// must recreate them.
			GameEngine.player = null;
			gameScreen.leftLabel  = null;
			gameScreen.rightLabel = null;
			GameScreen.bufferGraphics = null;
			
			GameScreen.midlet = null;
			GameScreen.bufferImage = null;
			gameScreen.message = null;
			gameScreen.thread = null;
			gameScreen.font =null;
			gameScreen = null;
			
		}catch( Exception e){}
		Runtime.getRuntime().gc();
			
		setMain();
                
	}
	/**
	 * Navigate to the main menu screen.
	 */
	public void setMain() {
		try {
			menuScreen = new MenuCanvas(instance);
			display.setCurrent(menuScreen);
		}catch(Exception e){}
	}

	/**
	 * Being called on error condition.
	 * @param msg Error message.
	 */
	public void ErrorQuit(String msg) {
		
		AlertType.ERROR.playSound(display);
		System.out.println("ErrorQuit:"+msg);
		gameScreen.running = false;
		try{
			// Blocks the calling thread for 4 s before the MIDlet is destroyed.
			Thread.sleep(4000);
		}catch(Exception e){}
		
		 destroyApp(true);
		 try{
			 AdManager.shutdown();
		 }catch(Exception e){
		 }
		 notifyDestroyed();
				
	}

	
	
}
