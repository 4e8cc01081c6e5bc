/*
 * Contract for one game screen: MyActivity enters it before installing it, and MyGameView sends it
 * scaled touches and pause and resume calls.
 */
package me.dramevik;

public interface MyRender {

    public void draw();
    
    public void process();
    
    public boolean isPaint();
    
    public void repaint();
    
    public boolean enter();
    
    public void leave();
    
    public void onTouch(int event, float x, float y, long downtime,
			long eventtime);
    
    public void onMoreTouch(int otherType, float otherx, float othery);
    
    
    
    public void callPause();
    public void callResume();
    
}
