// Stand-in for the AMap location SDK's location result (obfuscated p.b.a.a.a as the app calls it): m = error code (0 = located), b = city.
package p.b.a.a;

public class a {
    public int m;
    public String b;
}
