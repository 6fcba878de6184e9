public final class KeyMapper
{
  private static int keyOne = -1;
  private static int keySix = -2;
  private static int keyTwo = -3;
  private static int keyFive = -4;
  private static int keyEight = -5;
  public static int softKeyLeft = -6;
  public static int softKeyRight = -7;

  /**
   * Maps device key codes to the game's codes: 2, 5 and 8 for navigation and select, soft keys
   * kept as negative values, and 0 for anything not listed.
   */
  public static int mapKey(int keyCode)
  {
    if (keyCode == keyOne)
      return 1;
    if (keyCode == keySix)
      return 6;
    if (keyCode == keyTwo)
      return 2;
    if (keyCode == keyFive)
      return 5;
    if (keyCode == keyEight)
      return 8;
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
    // Digit keys 2, 4, 5 and 8 share codes with the direction keys; other digit characters pass
    // through unchanged.
    case 50:
      return 1;
    case 51:
      return 51;
    case 52:
      return 2;
    case 53:
      return 8;
    case 54:
      return 5;
    case 55:
      return 55;
    case 56:
      return 6;
    case 57:
      return 57;
    }
    return 0; 
  }
}
