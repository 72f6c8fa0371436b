// Stand-in for QRGenerator's QRGContents: the kinds of content a QRGEncoder encodes.
package androidmads.library.qrgenearator;

public final class QRGContents {

    private QRGContents() {
    }

    public static final class Type {

        public static final String TEXT = "TEXT_TYPE";

        private Type() {
        }
    }
}
