// Stand-in for a listener interface of the media player library that PlayerService implements
// (not served on Maven Central); PlayerService overrides none of its members.
package c.b.b.a;

public interface a_2 {
}
