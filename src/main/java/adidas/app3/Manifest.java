/*
 * Holds permission names as string constants inside a nested permission class.
 */
package adidas.app3;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "adidas.app3.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
  }
}
