package stor.mbre.akermod24;

public class item {

    String iwcqtr9t3;
    String iwcqtr9d4;
    String iwcqtr9i1;
    String iwcqtr9f2;
    boolean likeCheckMdBln;

    item(String title, String description, String image, String file) {
        iwcqtr9t3 = title;
        iwcqtr9d4 = description;
        iwcqtr9i1 = image;
        iwcqtr9f2 = file;
    }
}
