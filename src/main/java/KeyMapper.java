import javax.microedition.lcdui.Canvas;

public final class KeyMapper
{
  private static int keyUp = -1;
  private static int keyDown = -2;
  private static int keyLeft = -3;
  private static int keyRight = -4;
  private static int keyFire = -5;
  public static int softKeyLeft = -6;
  public static int softKeyRight = -7;

  /**
   * Maps device key codes to the game actions UP, DOWN, LEFT, RIGHT and FIRE, keeps the soft keys'
   * negative codes and the other digit, star and pound codes, and gives 0 for anything not listed.
   */
  public static int mapKey(int keyCode)
  {
    if (keyCode == keyUp)
      return Canvas.UP;
    if (keyCode == keyDown)
      return Canvas.DOWN;
    if (keyCode == keyLeft)
      return Canvas.LEFT;
    if (keyCode == keyRight)
      return Canvas.RIGHT;
    if (keyCode == keyFire)
      return Canvas.FIRE;
    if (keyCode == softKeyLeft)
      return softKeyLeft;
    if (keyCode == softKeyRight) {
      return softKeyRight;
    }
    
    switch (keyCode)
    {
    case 35:
      return 35;
    case 42:
      return 42;
    case 48:
      return 48;
    case 49:
      return 49;
    // Digit keys 2, 4, 5, 6 and 8 give the same actions as the direction and fire keys; other
    // digit characters pass through unchanged.
    case 50:
      return Canvas.UP;
    case 51:
      return 51;
    case 52:
      return Canvas.LEFT;
    case 53:
      return Canvas.FIRE;
    case 54:
      return Canvas.RIGHT;
    case 55:
      return 55;
    case 56:
      return Canvas.DOWN;
    case 57:
      return 57;
    }
    return 0; 
  }
}
