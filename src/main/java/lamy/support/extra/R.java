package lamy.support.extra;

public final class R {

    private R() {

    }

}
