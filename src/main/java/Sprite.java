/*
 * Holds an image with a position and a visibility flag, and draws it centred on that position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
   private int x;
   private int y;
   private boolean visible;
   private Image image;
   int boundLeft;
   int boundTop;
   int boundRight;
   int boundBottom;

   Sprite(Image image) {
      this.image = image;
   }

   final void draw(Graphics graphics) {
      // Anchor 3 is HCENTER|VCENTER, so x and y are the image centre, not its top-left corner.
      graphics.drawImage(this.image, this.x, this.y, 3);
   }

   final void setVisible(boolean visible) {
      this.visible = visible;
   }

   final boolean isVisible() {
      return this.visible;
   }

   final int getX() {
      return this.x;
   }

   final int getY() {
      return this.y;
   }

   final int getWidth() {
      // Size is read from the image on each call, so both getters need a non-null image.
      return this.image.getWidth();
   }

   final int getHeight() {
      return this.image.getHeight();
   }

   final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
