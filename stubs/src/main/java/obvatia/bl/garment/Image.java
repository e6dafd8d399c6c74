/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A picture (of a product). The seed data names a class-path resource (resource); its bytes are
 * read the first time the picture is asked for.
 */
package obvatia.bl.garment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import obvatia.bl.PersistentObjectDesc;

public class Image extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private byte[] imageData;
	private String resource;

	public Image()
	{
	}

	public Image(long ID)
	{
		super(ID);
	}

	public byte[] getImageData()
	{
		if (imageData == null && resource != null)
		{
			InputStream in = Image.class.getClassLoader().getResourceAsStream(resource);
			if (in == null)
			{
				throw new IllegalStateException("Picture " + resource + " not found");
			}
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					bytes.write(buffer, 0, n);
				}
				in.close();
				imageData = bytes.toByteArray();
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read the picture " + resource + ": " + e, e);
			}
		}
		return imageData;
	}

	public void setImageData(byte[] imageData)
	{
		this.imageData = imageData;
	}

	public String getResource()
	{
		return resource;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}
}
