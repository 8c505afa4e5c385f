/*
 * Full-screen canvas that shows one instructions image with a back label, and hands control back
 * through midlet.setMain_help on key code -7 or the 1 key. It shares the static
 * GameMIDlet.is320Wide flag with the other canvases. A 320-pixel width, found at construction or
 * in sizeChanged, makes paint show a centred prompt to switch to portrait.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class InstructionsCanvas extends Canvas {
GameMIDlet midlet;
Image instructionImage;
InstructionsCanvas(GameMIDlet m){
if(getWidth()==320)
	GameMIDlet.is320Wide=true;
else
	GameMIDlet.is320Wide=false;



midlet=m;
Font.getDefaultFont();
// A load failure is ignored, which leaves instructionImage null.
try{instructionImage=Image.createImage(getClass().getResourceAsStream("/shortIns.png"));}catch(Exception e){};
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
// Centring estimates 10 pixels per character, so "to" gives w 20 and starts 10 pixels left of
// centre.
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


	
		paramGraphics.drawImage(instructionImage,0,0,0);
	
Image[]	 titImg=FontUtil.textImages("back");
int	 xOffset=0;
				for(int i=0;i<titImg.length;i++){
				paramGraphics.drawImage(titImg[i], 195+xOffset,  307, Graphics.LEFT|Graphics.TOP);
				xOffset+=titImg[i].getWidth();
				xOffset++;
				  }
				
}
	
protected final void keyPressed(int paramInt)
{int	i = getGameAction(paramInt);
if(paramInt == -7 || paramInt==KEY_NUM1){
	midlet.setMain_help();
}
	}

	/**
	 * Held keys repeat through keyPressed, so holding the key acts like repeated presses.
	 */
	protected final void keyRepeated(int paramInt)
{keyPressed(paramInt);	}

/**
 * A new width of 320 turns the landscape prompt on, and any other width turns it off, before
 * repainting.
 */
protected final void sizeChanged(int w, int h) 
{ if(w==320)
	{GameMIDlet.is320Wide=true;
	hideNotify();}
else
{	GameMIDlet.is320Wide=false;
	showNotify();}

	repaint();}}
