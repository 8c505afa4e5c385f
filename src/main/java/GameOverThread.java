/**
 * This handles the processing of the game over screen.
 */
final class GameOverThread implements Runnable {

	/**
	 * Thread for game over processing.
	 */
	private Thread  thread;
	/**
	 * MIDlet instance.
	 */
	private GameMIDlet midlet;
	/**
	 * Game screen instance.
	 */
	private GameScreen gameScreen;
	private GameEngine engine;
	
	/**
	 * Create a new game over thread.
	 * @param m Instance of the MIDlet
	 */
	GameOverThread(GameMIDlet m,GameScreen gs,GameEngine engine1) {
		this.engine = engine1;
		this.gameScreen =gs;
		
		midlet = m;
		
		thread = new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Main execution of the thread.
	 */
	public final void run() {
		
		// Runs at max priority. It stops the game loop and frees images before AdManager.verify. A
		// non-zero result calls quitMyApp, yet setMain_canvas still runs afterwards.
		try{
				gameScreen.running = false;
				GameEngine.unloadImages();
				Runtime.getRuntime().gc();
				
				System.out.println("IASDK.gameOver------------>");
				byte retVal  = AdManager.verify();
				System.out.println("retVal="+retVal);
				if(retVal!=0)
					midlet.quitMyApp();
		
				if( midlet != null)  midlet.setMain_canvas();
		}
		catch(Exception e){
			// any error here ends the midlet through ErrorQuit.
			midlet.ErrorQuit("Error:389km"+e);
		}
	}
}
