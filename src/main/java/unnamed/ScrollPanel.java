/*
 * Wraps a text, given directly or by resource id, into lines that fit the panel width and shows a
 * window of visibleLines lines that can be scrolled. setText or setTextResource must run before
 * paint, because they create the TextLayout and set the line count and arrow flags. scroll moves
 * scrollOffset, which stays zero or negative, by scrollStep within the text's length. paint clips
 * to the window, draws the text shifted by that offset, and adds the up or down arrows that the
 * flags allow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollPanel {
   public int margin;
    private int visibleLines = 10;
    public ListLayout area;
    private TextLayout textLayout;
    int scrollStep = 0;
    int scrollOffset = 0;
    private GameCanvas canvas;
    public boolean upArrow;
    public boolean downArrow;
    private boolean scrollable = false;
    public boolean needsRedraw;
    public int lineCount;
    public ScrollPanel(GameCanvas gameCanvas) {
        this.canvas=gameCanvas;
        this.area=new ListLayout();
        this.margin=Layout.sideMargin;
        // The width is fixed against 240 pixels, while paint centres the area against the actual
        // screen width.
        this.area.width=240-2*this.margin;
        this.reset();
        this.needsRedraw=false;
    }

    public void reset() {
            this.scrollOffset=0;
            this.scrollable=false;
            this.needsRedraw=false;
    }

    public void paint(Graphics g, int y, boolean drawArrows) {
        // This height uses GameScreen's shared value, not the font height, to place the down arrow
        // below the window.
        int height=GameScreen.scrollOffset*visibleLines;
        int margin=(GameScreen.screenWidth-this.area.width)>>1;
        int minY=y;
        this.canvas.font.setStyle(GameCanvas.bodyStyle);
        // The clip height is the font height times visibleLines, so lines scrolled out of the
        // window are hidden.
        g.setClip(margin,minY,this.area.width,this.canvas.font.getHeight()*this.visibleLines);
        // scrollOffset is zero or negative, so the text moves up as the user scrolls down.
        this.textLayout.paint(g,(GameScreen.screenWidth>>1)-(this.area.width>>1),minY+this.scrollOffset,1);
        if (drawArrows) {
            if (this.upArrow) {
                drawArrow(g,((GameScreen.screenWidth-(GameScreen.logoImage.getWidth()>>1))>>1),minY-(GameScreen.logoImage.getHeight()<<1), true);
            }

            if (this.downArrow) {
                drawArrow(g,((GameScreen.screenWidth-(GameScreen.logoImage.getWidth()>>1))>>1),minY+height+GameScreen.logoImage.getHeight(), false);
            }
        }
    }
    public void setText(String text,int maxLines) {
        this.visibleLines=maxLines;
        if(null==this.textLayout){
            this.textLayout=new TextLayout(this.canvas);
        }
        else{
            // Reusing the layout clears the scroll position and flags first, so new text always
            // starts at the top.
            this.reset();
           this.textLayout.reset();
        }
        this.canvas.font.setStyle(GameCanvas.bodyStyle);
        this.scrollStep=this.canvas.font.getHeight();
        StringBuffer textBuffer = new StringBuffer(text);
        StringUtil.replaceAll(textBuffer, "<br>", "\n");
        this.textLayout.layout(this.canvas.font,textBuffer.toString(), this.area.width);
        this.lineCount = this.textLayout.getLineCount();
        // Both sides are multiplied by the same font height, so this is true exactly when the text
        // has more lines than fit. For example, 14 lines in a 10-line window makes it scrollable,
        // with only the down arrow shown.
        if ((this.canvas.font.getHeight() * this.textLayout.getLineCount()) > (this.canvas.font.getHeight() * this.visibleLines)) {
            this.scrollable = true;
            this.upArrow = false;
            this.downArrow = true;
        } else {
            this.scrollable = false;
            this.upArrow = false;
            this.downArrow = false;
        }
    }
    public void setTextResource(int id,int maxLines) {
        this.visibleLines=maxLines;
        if(null==this.textLayout){
            this.textLayout=new TextLayout(this.canvas);
        }
        else{
            this.reset();
           this.textLayout.reset();
        }
        this.canvas.font.setStyle(GameCanvas.bodyStyle);
        this.scrollStep=this.canvas.font.getHeight();
        StringBuffer textBuffer = new StringBuffer(GameCanvas.texts.get(id));
        StringUtil.replaceAll(textBuffer, "<br>", "\n");
        this.textLayout.layout(this.canvas.font,textBuffer.toString(), this.area.width);
        this.lineCount = this.textLayout.getLineCount();
        if ((this.canvas.font.getHeight() * this.textLayout.getLineCount()) > (this.canvas.font.getHeight() * this.visibleLines)) {
            this.scrollable = true;
            this.upArrow = false;
            this.downArrow = true;
        } else {
            this.scrollable = false;
            this.upArrow = false;
            this.downArrow = false;
        }
    }
    /**
     * Setting a custom step also switches the scroll-down limit to measure lines in font height
     * instead of in this step.
     */
    public void setScrollStep(int step) {
       this.scrollStep=step;
       this.needsRedraw=true;
    }
    public void scroll(boolean scrollUp) {
        if (!this.scrollable) {
            return ;
        }

        if (scrollUp) {
            if (this.upArrow) {
                this.scrollOffset += this.scrollStep;
                // Scrolling up stops at 0, the top of the text, and hides the up arrow there.
                if (this.scrollOffset >= 0) {
                    this.scrollOffset = 0;
                    this.downArrow = true;
                    this.upArrow = false;
                } else {
                    this.upArrow = true;
                    this.downArrow = true;
                }
            }
        } else {
           // The end limit is counted in whole lines of this size.
           int scroll = this.needsRedraw?this.canvas.font.getHeight():this.scrollStep;

            if (this.downArrow) {
                this.scrollOffset -= this.scrollStep;
                // For example, with 14 lines, a 10-line window and a 12-pixel step, the limit is
                // -48. The fourth press reaches it and hides the down arrow, so further presses do
                // nothing.
                if (this.scrollOffset <= -(scroll * (this.textLayout.getLineCount()- this.visibleLines))) {
                    this.downArrow = false;
                    this.upArrow = true;
                } else {
                    this.upArrow = true;
                    this.downArrow = true;
                }
            }
        }
    }
    public void drawArrow(Graphics g,int x,int y,boolean up){
        // the image holds the up arrow in its left half and the down arrow in its right half
        g.setClip(x,y,GameScreen.logoImage.getWidth()>>1,GameScreen.logoImage.getHeight());
        if(up){
        g.drawImage(GameScreen.logoImage, x, y, Graphics.TOP|Graphics.LEFT);
        }else{
        // Shifting the image left by half its width brings its right half into the clip.
        g.drawImage(GameScreen.logoImage, x-(GameScreen.logoImage.getWidth()>>1), y, Graphics.TOP|Graphics.LEFT);
        }
    }

}
