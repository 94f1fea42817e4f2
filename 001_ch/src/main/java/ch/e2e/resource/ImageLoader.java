package ch.e2e.resource;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads icons and images from the class path, e.g. "ch/e2e/installer/images/logo.png".
 */
public class ImageLoader
  {
    private static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    private ImageLoader()
      {
      }

    /**
     * @param cache if true, the icon is kept and returned again for the same path.
     * @return null if there is no such resource.
     */
    public static ImageIcon loadIcon(String path, boolean cache)
      {
        return loadIcon(path, cache, ImageLoader.class.getClassLoader());
      }

    public static ImageIcon loadIcon(String path, boolean cache, ClassLoader loader)
      {
        ImageIcon icon = cache ? icons.get(path) : null;
        if (icon == null)
          {
            URL url = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
            if (url == null)
              {
                return null;
              }
            icon = new ImageIcon(url);
            if (cache)
              {
                icons.put(path, icon);
              }
          }
        return icon;
      }

    /**
     * @return null if there is no such resource.
     */
    public static Image loadImage(String path, boolean cache)
      {
        ImageIcon icon = loadIcon(path, cache);
        return icon == null ? null : icon.getImage();
      }
  }
