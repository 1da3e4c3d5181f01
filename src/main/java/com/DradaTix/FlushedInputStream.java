package com.DradaTix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the HTTP stream that BitmapFactory.decodeStream reads: skip(n) keeps skipping until n bytes
 * are skipped or the stream ends, so that a slow connection doesn't cut the image short.
 */
public class FlushedInputStream extends FilterInputStream
{
	public FlushedInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long total = 0;
		while (total < n)
		{
			long skipped = in.skip(n - total);
			if (skipped == 0)
			{
				// skip may return 0 before the end: one byte read tells whether the stream ended.
				if (read() < 0)
				{
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
