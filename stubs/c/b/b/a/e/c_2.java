// Stand-in for the media player library's cache evictor (not served on Maven Central), which
// PlayerService only creates and hands to d_2.
package c.b.b.a.e;

public class c_2 {
}
