// Stand-in for the obfuscated kotlin.c.goto_ (in no library): a type that kotlin.text.case_ returns, written from that user.
package kotlin.c;

public interface goto_ {
}
