// Stand-in for the AMap location SDK's location listener (obfuscated p.b.a.a.c as the app calls it): a(location) = a location arrived.
package p.b.a.a;

public interface c {
    void a(a location);
}
