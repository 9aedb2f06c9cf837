[playlist]
NumberOfEntries=1
File1=http://stream.stream-host.example/hitmusic80s
Title1=Hit Music 80s
Length1=-1
Version=2
