/*
 * A mutable integer rectangle, position and size, that starts at all zeros and can be reset or
 * overwritten in place.
 */
package unnamed;

public  class Bounds {
  public int x=0;
  public int y=0;
  public int width=0;
  public int height=0;
  public Bounds(){
      this.reset();
  }
  public void reset(){
  set(0,0,0,0);
  }
  public void set(int x,int y,int width,int height){
      this.x=x;
      this.y=y;
      this.width=width;
      this.height=height;
  }

}
