/*
 * Main menu canvas with two modes chosen by mapSelectMode: a six-item list, and a map list showing
 * eight maps at a time. In the map list, maps beyond GameMIDlet.unlockedMaps are marked locked.
 * keyPressed moves the highlight, sets GameMIDlet.selectedMap, calls midlet.next or midlet.quitApp
 * or switches mode, and then repaints. The number of maps is read from the first character of the
 * map.dat resource. A 320-pixel width, kept in the static GameMIDlet.is320Wide, shows a prompt to
 * switch to portrait and makes key input ignored.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends Canvas{
	private boolean mapSelectMode;
	boolean running;
	
	/**
	 * In map mode, selectedIndex is the visible row 1..8 and firstLevel is the map in row 1, so
	 * the highlighted map is firstLevel + selectedIndex - 1. In the main menu, selectedIndex is
	 * the item 1..6.
	 */
	private  int lastAction,totalLevels,selectedIndex,prevSelection,firstLevel;
	 GameMIDlet midlet;
	  private long lastTime;
	 Image nameImage,selectorImage,splashImage,lockedImage,moreImage;
		int animFrame,animTick;
	
	  public MenuCanvas(GameMIDlet m)
	  {
		  if(getWidth()==320)
			  GameMIDlet.is320Wide=true;
		  else
			  GameMIDlet.is320Wide=false;
		  	lastAction = 0;
		  	prevSelection = 0;
	    running = true;
	    selectedIndex=1;
	    mapSelectMode=false;
	    midlet=m;
	    firstLevel=1;
	    lastTime=0;
	    try{moreImage=Image.createImage(getClass().getResourceAsStream("/more.png"));
	    selectorImage=Image.createImage(getClass().getResourceAsStream("/menuSelector.png"));
	   nameImage=Image.createImage(getClass().getResourceAsStream("/name.png"));
	   splashImage =  Image.createImage(getClass().getResourceAsStream("splash.png"));
	   lockedImage =  Image.createImage(getClass().getResourceAsStream("locked.png"));
	   animFrame = 0;
	   animTick = 0;
	      }
	      catch (Exception localException)
	      {midlet.ErrorQuit("Error3903:"+ localException);}
	      try{
				InputStream is=getClass().getResourceAsStream("map.dat");
				InputStreamReader isr=new InputStreamReader(is);
				int c=isr.read();
				isr.close();
			 // The map count is one character read as a digit: '9' (code 57) gives 57 - 48 = 9. If
			 // reading fails, only a message is printed and totalLevels stays 0.
			 totalLevels=c-48;
			}catch(Exception e){System.out.println("cannot read total levels from menu");}
			Font font=Font.getDefaultFont();
			setFullScreenMode(true);
	  }
	 
	 
	  public final void paint(Graphics paramGraphics)
	  {
		  if(GameMIDlet.is320Wide)
			{
				paramGraphics.setColor(0,0,0);
				paramGraphics.fillRect(0, 0, getWidth(), getHeight());
				Image[]lines=FontUtil.textImages("Please switch");
		String l="Please switch";
		int w=l.length()*10;
		for(int i=0,offset=0;i<lines.length;i++)
		{
			paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2-20,Graphics.LEFT|Graphics.TOP);
			offset+=lines[i].getWidth();
			offset+=1;
		}	
		lines=FontUtil.textImages("to");
		l="to";
		w=l.length()*10;
		for(int i=0,offset=0;i<lines.length;i++)
		{
			paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2-5,Graphics.LEFT|Graphics.TOP);
			offset+=lines[i].getWidth();
			offset+=1;
		}	
		lines=FontUtil.textImages("portrait view.");
		l="portrait view";
		w=l.length()*10;
		for(int i=0,offset=0;i<lines.length;i++)
		{
			paramGraphics.drawImage(lines[i],getWidth()/2-w/2+offset,getHeight()/2+10,Graphics.LEFT|Graphics.TOP);
			offset+=lines[i].getWidth();
			offset+=1;
		}	
				return;
			}
	   
		   
		   
		    
		   paramGraphics.setColor(255,255,255);
			paramGraphics.fillRect(0, 0, getWidth(),getHeight());
			paramGraphics.drawImage(splashImage,0,0,0);
			if(mapSelectMode){
				// The selector sits 2 pixels above its row: row 1 gives 78 + 20 = 98, and the
				// first map label is at 80 + 20 = 100.
				paramGraphics.drawImage(selectorImage,0,78+selectedIndex*20,0);
				String mapString="select Map";
				Image[] text=FontUtil.textImages(mapString);
				int	 xOffset=0;
				for(int i=0;i<text.length;i++){
				paramGraphics.drawImage(text[i],xOffset+70,50,Graphics.LEFT|Graphics.TOP);
				xOffset+=text[i].getWidth();
				xOffset++;}
				// Eight consecutive maps from firstLevel are listed, and each one above
				// GameMIDlet.unlockedMaps gets the locked image beside its label.
				for(int loop=firstLevel;loop<=firstLevel+7;loop++){
				//if loop level locked	
					if(loop>GameMIDlet.unlockedMaps)
						paramGraphics.drawImage(lockedImage,75,80+((loop+1-firstLevel)*20)-2,0);
					//display "Locked" label	
					             if((firstLevel+selectedIndex-1)>GameMIDlet.unlockedMaps){
								// The "Locked" caption at y 290 depends only on the highlighted
								// map, not on the loop variable.
								String s="Locked";
								text=FontUtil.textImages(s);
								xOffset=0;
								for(int f=0;f<text.length;f++){
								paramGraphics.drawImage(text[f],xOffset+90,290,Graphics.LEFT|Graphics.TOP);
								xOffset+=text[f].getWidth();
								xOffset++;}}
					//displaying levels 		
					String s="Map "+loop;
					text=FontUtil.textImages(s);
					xOffset=0;
				     paramGraphics.setColor(255,255,255);
				    paramGraphics.drawLine(0, 95, 240,95);
					for(int i=0;i<text.length;i++){
					paramGraphics.drawImage(text[i],xOffset+95,80+((loop+1-firstLevel)*20),Graphics.LEFT|Graphics.TOP);
					xOffset+=text[i].getWidth();
					xOffset++;}
					paramGraphics.drawLine(0, 255, 240,255);
				}
				
				paramGraphics.drawImage(moreImage,0,304,0);
				
				String b="select";
				text=FontUtil.textImages(b);
				xOffset=0;
				
				for(int f=0;f<text.length;f++){
				paramGraphics.drawImage(text[f],xOffset+2,307,Graphics.LEFT|Graphics.TOP);
				xOffset+=text[f].getWidth();
				xOffset++;}
				return;
				
			}
			
				paramGraphics.drawImage(nameImage,10,10,0);
				// The main menu selector is one row lower, so item 1 gets y 118, 2 pixels above
				// the first label at 120.
				paramGraphics.drawImage(selectorImage,0,78+selectedIndex*20+20,0);
				
				String[] menulabels=
		          {                
			    		"New Game", "Select map","Options", "Help",  "About","Exit"
		          };
				int	 yOffset=120;
				// all labels share the left edge of the centred first label
				int w=menulabels[0].length()*10;
				// "New Game" has 8 characters, so w is 80 and every label starts at x 80, centred
				// on x 120.
				int start=120-w/2;
			
				
				for (int j=0; j<6 ; j++)
				{
					String s=menulabels[j];
					Image[] text=FontUtil.textImages(s);
					int	 xOffset=0;
					for(int f=0;f<text.length;f++){
					paramGraphics.drawImage(text[f],start+xOffset,yOffset,Graphics.LEFT|Graphics.TOP);
					xOffset+=text[f].getWidth();
					xOffset++;}
					
					yOffset+=20;
				}
				
				//display select button	 
			 String  b="select";
			 Image[] text=FontUtil.textImages(b);
			 int	 xOffset=0;
			 
			 for(int f=0;f<text.length;f++){
			 paramGraphics.drawImage(text[f],xOffset+2,307,Graphics.LEFT|Graphics.TOP);
			 xOffset+=text[f].getWidth();
			 xOffset++;}
			 	
			 
				
}	
	  protected final void keyPressed(int paramInt)
	  {if(GameMIDlet.is320Wide)	
		  return;
	    int i = getGameAction(paramInt);
	   
	    	if(mapSelectMode)
	    	{
	    		if (i == Canvas.UP)
	    		{
	    			// UP at the top row scrolls the window back one map until map 1 is in row 1.
	    			// Otherwise the highlight moves up a row.
	    			if(selectedIndex==1)
	    			{
	    			 if(firstLevel>1)
	    				 firstLevel--;
	    			}
	    			else
	    			 selectedIndex--;
	    		     
	    		}
	    	    else if (i == Canvas.DOWN)
	    	   
	    	    {
	    	    // DOWN at row 8 scrolls only while firstLevel + 7 < totalLevels, so with 12 maps
	    	    // firstLevel stops at 5 and the rows show maps 5 to 12.
	    	    if(selectedIndex == 8)
	    	    	{if(firstLevel+7<totalLevels)
	    	    		firstLevel++;
	    	    	}
	    	    else
	    	   	    selectedIndex++;
	    	    }
	    	    else if ((paramInt == KEY_NUM5 || paramInt == -5 || paramInt==-6 || paramInt ==-10))
	    	    {
	    	    	//finding out selected map out of locked and unlocked  
	    	    if((firstLevel+selectedIndex-1)<=GameMIDlet.unlockedMaps){
	    	    	// Only unlocked maps start a game, and a locked one is ignored. Mode and row
	    	    	// are reset, so the canvas next shows the main list with row 1 highlighted.
	    	    	GameMIDlet.selectedMap=firstLevel+selectedIndex-1;
	    	    	mapSelectMode=false;
	    	    	midlet.next("start");
	    	    	selectedIndex=1;
	    	    }}
	    	     
	    	  
	    	
	    		repaint();
	    	return;
	    	}
	    	
	    
	    	
	    if (i == Canvas.UP)
	    {
	    	if(selectedIndex==1)
	    		selectedIndex=6;
	    	else
	    	  selectedIndex--;
	    }
	    else if (i == Canvas.DOWN)
	   
	    {
	    if(selectedIndex == 6)
	    		selectedIndex=1;
	    else
	   	    selectedIndex++;
	    }
	    else if ((paramInt == KEY_NUM5 || paramInt == -5 || paramInt==-6 || paramInt ==-10))
	    {
	    	// Selection is KEY_NUM5 or key code -5, -6 or -10. Items 1, 2 and 6 are handled here,
	    	// and items 3 to 5 pass their menuOption name to midlet.next.
	    	if(selectedIndex==6)
	    	{
	    	running = false;
	    	midlet.quitApp();
	    	}
	    	else if(selectedIndex == 1)
	    	{GameMIDlet.selectedMap=1;
	    	midlet.next("start");
	    	}
	    	else if(selectedIndex == 2)
	    	{
	    	mapSelectMode=true;
	    	// firstLevel keeps its last value, so the list reopens at the window last scrolled to.
	    	selectedIndex=1;}
	     else
	    	 { midlet.next(menuOption(selectedIndex));
	       running = false;
	    	}
	    }
	    
	    repaint();
	  }
	 
	/**
	 * Both notify methods have empty bodies, so the calls from sizeChanged do nothing.
	 */
	public final void hideNotify() {
		}
		
		
		public final void showNotify() {
		}
		/**
		 * Maps a main menu index to the action name passed to midlet.next. Any index outside 1..6
		 * gives an empty string.
		 */
		private String menuOption(int paramInt)
		  {
		    String str = "";
		  
		    switch (paramInt)
		    {
		    case 1: 
		    	str = "start"; break;
		    case 2: 
		    	str = "selectmap";break;
		    case 3: 
		    	str = "options"; break;
		    case 4: 
		    	str = "help";  break;
		    case 5: 
		    	str = "about"; break;
		    case 6: 
		    	str = "quit"; }
		    return str;
		  }



		  protected final void keyRepeated(int paramInt)
		  {keyPressed(paramInt);
		  }
		 
		protected final void sizeChanged(int w, int h) 
{ if(w==320)
	{GameMIDlet.is320Wide=true;
	hideNotify();}
else
{	GameMIDlet.is320Wide=false;
	showNotify();}

	repaint();
}
}
