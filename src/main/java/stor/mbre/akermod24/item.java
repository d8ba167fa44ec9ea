/*
 * Holds one item's title, description, image name, file name and a liked flag that starts false.
 */
package stor.mbre.akermod24;

public class item {

    String title;
    String description;
    String image;
    String file;
    boolean likeCheckMdBln;

    item(String title, String description, String image, String file) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.file = file;
    }
}
