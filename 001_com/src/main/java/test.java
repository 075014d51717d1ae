/*
 * Prints the platform's file separator to standard output.
 */
import java.io.File;

public class test {

    public static void main(String[] args) {
        String[] strArray = {"one,", "two,", "three,"};
        System.out.println(File.separator);
    }
}
