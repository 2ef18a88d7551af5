/* stands in for the site's script bundle; the page works without it */
