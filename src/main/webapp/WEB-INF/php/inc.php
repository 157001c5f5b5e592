<?php
// Head and end of the admin pages (login.php, error.php, digest.php).

function display_header($page, $title, $extra = null)
{
  echo "<html>\n<head>\n<title>$title</title>\n</head>\n<body>\n<h1>$title</h1>\n";
}

function display_footer($page)
{
  echo "\n</body>\n</html>\n";
}
