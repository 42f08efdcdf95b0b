/*
 * Rewrites class files in place so they refer to androidx names instead of support-library names.
 * main walks the directory tree given as the single argument and picks out each .class file whose
 * raw bytes contain the support-library prefix. rewrite then copies that file's constant pool
 * entry by entry, passing each Utf8 entry through every MAP pair in turn, and appends the rest of
 * the file unchanged.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;

/** Build step (what Android's jetifier does): rewrites old support-library class names in the
 *  constant pools of the unpacked library classes to their androidx names. Usage: java Jetify.java DIR */
public class Jetify {
    /**
     * Pairs are applied in order, each to the result of the one before, so specific names must
     * precede their prefix. For example, "android/support/v4/view/ViewPager" matches the second
     * pair first, and the third pair then no longer matches.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws IOException {
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 maps each byte to one char, so this is a byte-level search. A file
                // without the prefix is not rewritten.
                if (new String(in, "ISO-8859-1").contains("android/support/")) {
                    Files.write(p, rewrite(in));
                }
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // The two ints are the magic number and the minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count-1, and the count is written back unchanged.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the same two-byte length and modified UTF-8 as a
                    // class file's Utf8 entry, so a string that grows or shrinks keeps a correct
                    // length.
                    String s = in.readUTF();
                    for (String[] m : MAP) {
                        s = s.replace(m[0], m[1]);
                    }
                    out.writeUTF(s);
                    break;
                // These tags (Integer, Float, the member refs, NameAndType, Dynamic,
                // InvokeDynamic) each carry exactly four bytes.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and Double take two pool slots, so the index after them has no entry to
                    // read.
                    i++;
                    break;
                // Class, String, MethodType, Module and Package hold one two-byte index.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // The size of an unknown entry can't be known, so copying can't go on past it.
                    throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to entries by index. Because no entry is added, removed
        // or moved, those bytes stay valid when copied as they are.
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }
}
