// Stand-in for a class of the media player library (not served on Maven Central) that
// PlayerService only creates.
package c.b.b.a.b;

public class a_2 {
}
